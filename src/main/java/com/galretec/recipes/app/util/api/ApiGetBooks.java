/*
 * Requests a page of books for a language, type subhead, email and province, and gathers them into
 * listBook. The constructor writes those values, the start/offset window and the API key into
 * params, then installs a response handler. On success the handler reads the "Book" array from the
 * first element of the top-level JSON array. It appends each entry converted by Gson and calls
 * onFinishRequest(true, ...). Any exception or HTTP failure calls onFinishRequest(false, ...).
 */
package com.galretec.recipes.app.util.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.galretec.recipes.app.model.api.ModelBook;
import com.radyalabs.async.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

public abstract class ApiGetBooks extends BaseApi {
	/**
	 * Only appended to, never cleared, so each successful reply on one instance adds to what is
	 * already there.
	 */
	protected ArrayList<ModelBook> listBook = new ArrayList<ModelBook>();

	public ApiGetBooks(Context context, int language, int start, int offset,
			String typesubhead, String email, String provinceFilter) {
		super(context);
		getApiKey();

		// MODE
		ajaxType = AjaxType.GET;
		// PARAM
		params.put("app", "recipe");
		params.put("method", "getBookAndRecipe");
		params.put("content", "book");
		params.put("format", "json");
		// The paging values go out as text, so start 20 and offset 10 are sent as "20" and "10".
		params.put("start", "" + start);
		params.put("offset", "" + offset);
		params.put("language", "" + language);
		// The string parameters typesubhead, email and province are put in unchanged.
		params.put("typesubhead", typesubhead);
		params.put("privatekey", apiKey);
		params.put("email", email);
		params.put("province", provinceFilter);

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
							.getAsJsonObject();
					// A missing "Book" key yields null, and the size() call in the loop then
					// throws into the catch.
					JsonArray jArrayBook = jobject.getAsJsonObject()
							.getAsJsonArray("Book");

					ModelBook modelBook;
					final Gson gson = new GsonBuilder().create();
					// Entries are added one by one. If entry i fails, entries 0 to i-1 stay in
					// listBook while onFinishRequest is called with false.
					for (int i = 0; i < jArrayBook.size(); i++) {
						modelBook = gson.fromJson(jArrayBook.get(i),
								ModelBook.class);
						listBook.add(modelBook);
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
