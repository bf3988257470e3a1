/*
 * Fetches the list of provinces and collects them into listProvince. The constructor sets fixed
 * query values and the API key in params, then installs the handler. On success the handler reads
 * the "Province" array from the first element of the top-level JSON array. It converts each entry
 * to ModelProvince2 with Gson, appends it, and calls onFinishRequest(true, ...). Any exception or
 * HTTP failure calls onFinishRequest(false, ...).
 */
package com.galretec.recipes.app.util.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.galretec.recipes.app.model.api.ModelProvince2;
import com.radyalabs.async.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

public abstract class ApiGetProvinces extends BaseApi {
	/**
	 * Starts empty and is only appended to, so repeated successful replies on one instance
	 * accumulate entries.
	 */
	protected ArrayList<ModelProvince2> listProvince = new ArrayList<ModelProvince2>();

	public ApiGetProvinces(Context context) {
		super(context);
		getApiKey();

		// MODE
		ajaxType = AjaxType.GET;
		// PARAM
		params.put("app", "recipe");
		params.put("method", "getMaster");
		params.put("content", "province");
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

					// The first element of the reply array holds the data, and its JSON text is
					// passed to onFinishRequest.
					contreponse = String.valueOf(jsonarray.getAsJsonArray()
							.get(0));

					JsonObject jobject = new JsonParser().parse(contreponse)
							.getAsJsonObject();
					// A reply without a "Province" key gives null here, so size() below throws and
					// failure is reported.
					JsonArray jArrayProvince = jobject.getAsJsonObject()
							.getAsJsonArray("Province");

					ModelProvince2 modelProvince;
					final Gson gson = new GsonBuilder().create();
					// Entries are added one at a time. If entry i fails, entries 0 to i-1 stay in
					// the list even though the callback reports false.
					for (int i = 0; i < jArrayProvince.size(); i++) {
						modelProvince = gson.fromJson(jArrayProvince.get(i),
								ModelProvince2.class);
						listProvince.add(modelProvince);
					}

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
				onFinishRequest(false, contreponse);

			}
		};
	}

}
