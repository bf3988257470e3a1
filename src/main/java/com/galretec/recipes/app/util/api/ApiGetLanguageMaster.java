/*
 * Fetches the language master list with a GET request that carries only fixed query values and the
 * API key, and stores it in languageMaster. On success the response handler takes the first
 * element of the top-level JSON array and maps that whole object with Gson. It then calls
 * onFinishRequest(true, ...) with the element's JSON text. A parse error or an HTTP failure calls
 * onFinishRequest(false, ...).
 */
package com.galretec.recipes.app.util.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.galretec.recipes.app.model.api.ModelLanguageMaster;
import com.radyalabs.async.AsyncHttpResponseHandler;

import org.apache.http.Header;

public abstract class ApiGetLanguageMaster extends BaseApi {
	/**
	 * Null until the success path has converted a reply.
	 */
	protected ModelLanguageMaster languageMaster;

	public ApiGetLanguageMaster(Context context) {
		super(context);
		getApiKey();

		// MODE
		ajaxType = AjaxType.GET;
		// PARAM
		params.put("app", "recipe");
		params.put("method", "getMaster");
		params.put("content", "language");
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

					// The data is expected inside the first element of an array reply. If the
					// array is empty, the catch runs with contreponse still null.
					contreponse = String.valueOf(jsonarray.getAsJsonArray()
							.get(0));
					JsonObject jobject = new JsonParser().parse(contreponse)
							.getAsJsonObject();
					// This gives back the same object, so the whole first element, not a child
					// key, becomes languageMaster.
					JsonObject jObjectLanguage = jobject.getAsJsonObject();

					final Gson gson = new GsonBuilder().create();
					languageMaster = gson.fromJson(jObjectLanguage,
							ModelLanguageMaster.class);
					onFinishRequest(true, contreponse);
				} catch (Exception e) {
					e.printStackTrace();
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
				// The error body is forwarded as text when present, and as null otherwise.
				onFinishRequest(false, contreponse);

			}
		};
	}

}
