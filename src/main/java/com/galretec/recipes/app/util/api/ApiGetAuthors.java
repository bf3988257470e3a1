/*
 * Requests a page of authors, filtered by type subhead and province, and collects them into
 * listAuthor. The constructor puts fixed query values, both filters and the start/offset window
 * into params, then installs the handler. On success the handler reads the "Author" array from the
 * first element of the top-level JSON array. It converts each entry with Gson, appends it, and
 * calls onFinishRequest(true, ...). Errors and HTTP failures call onFinishRequest(false, ...).
 */
package com.galretec.recipes.app.util.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.galretec.recipes.app.model.api.ModelAuthor;
import com.radyalabs.async.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

public abstract class ApiGetAuthors extends BaseApi {
	/**
	 * Created empty along with the object and only ever appended to. A second successful reply on
	 * the same instance adds its authors after the earlier ones.
	 */
	protected ArrayList<ModelAuthor> listAuthor = new ArrayList<ModelAuthor>();

	public ApiGetAuthors(Context context, String typeSubheadFilter,
			String provinceFilter, int start, int offset) {
		super(context);
		getApiKey();

		// MODE
		ajaxType = AjaxType.GET;
		// PARAM
		params.put("app", "recipe");
		params.put("method", "getMaster");
		params.put("content", "author");
		params.put("format", "json");
		params.put("privatekey", apiKey);
		// Both filter strings are stored exactly as given; only start and offset are turned into
		// text.
		params.put("typesubhead", typeSubheadFilter);
		params.put("province", provinceFilter);
		params.put("start", start + "");
		params.put("offset", offset + "");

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

					// The reply must be an array whose first element holds the data. That
					// element's JSON text is what onFinishRequest receives.
					contreponse = String.valueOf(jsonarray.getAsJsonArray()
							.get(0));

					JsonObject jobject = new JsonParser().parse(contreponse)
							.getAsJsonObject();
					// If the "Author" key is missing this is null, so size() below throws and the
					// catch reports failure.
					JsonArray jArrayAuthor = jobject.getAsJsonObject()
							.getAsJsonArray("Author");

					ModelAuthor modelAuthor;
					final Gson gson = new GsonBuilder().create();
					// If entry i fails to convert, entries 0 to i-1 remain in listAuthor even
					// though the request is reported as failed.
					for (int i = 0; i < jArrayAuthor.size(); i++) {
						modelAuthor = gson.fromJson(jArrayAuthor.get(i),
								ModelAuthor.class);
						listAuthor.add(modelAuthor);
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
