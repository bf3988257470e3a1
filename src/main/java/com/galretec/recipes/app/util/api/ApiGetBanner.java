/*
 * Fetches banner data with a GET request that carries only fixed query values and the API key, and
 * stores the result in modelBanner. The response handler takes the first element of the top-level
 * JSON array, maps its "Banner" object with Gson, and calls onFinishRequest(true, ...). A
 * malformed body or an HTTP failure leads to onFinishRequest(false, ...).
 */
package com.galretec.recipes.app.util.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.galretec.recipes.app.model.api.ModelBanner;
import com.radyalabs.async.AsyncHttpResponseHandler;

import org.apache.http.Header;

public abstract class ApiGetBanner extends BaseApi {
	/**
	 * Set only on the success path. It is null before that, and also null if the first element has
	 * no "Banner" object.
	 */
	protected ModelBanner modelBanner;

	public ApiGetBanner(Context context) {
		super(context);
		getApiKey();

		// MODE
		ajaxType = AjaxType.GET;
		// PARAM
		params.put("app", "recipe");
		params.put("method", "getMaster");
		params.put("content", "banner");
		params.put("format", "json");
		params.put("privatekey", apiKey);

		// RESPONSE
		responseHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String contreponse = null;
				try {
					String rawResponse = new String(responseBody);
					JsonArray jsonarray = new JsonParser().parse(rawResponse)
							.getAsJsonArray();

					contreponse = String.valueOf(jsonarray.getAsJsonArray()
							.get(0));
					JsonObject jobject = new JsonParser().parse(contreponse)
							.getAsJsonObject().getAsJsonObject("Banner");

					final Gson gson = new GsonBuilder().create();
					modelBanner = gson.fromJson(jobject,
							ModelBanner.class);
					onFinishRequest(true, contreponse);
				} catch (Exception e) {
					e.printStackTrace();
					// contreponse is still null here when the body was not an array or the array
					// was empty. It is assigned only after element 0 has been read.
					onFinishRequest(false, contreponse);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				String contreponse = null;
				if (responseBody != null) {
					contreponse = new String(responseBody);
				}
				onFinishRequest(false, contreponse);

			}
		};
	}

}
