/*
 * Requests one book by id, for a given language, user email and paging window, and maps the
 * reply's "Book" object into bookDetail. The constructor only prepares params and the handler; the
 * request is sent from elsewhere. On success the first element of the top-level array is
 * re-parsed, and its "Book" object is converted with Gson. onFinishRequest(true, ...) is then
 * called with that element's JSON text, while any exception or HTTP failure gives false.
 */
package com.galretec.recipes.app.util.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.galretec.recipes.app.model.api.ModelBookDetail;
import com.radyalabs.async.AsyncHttpResponseHandler;

import org.apache.http.Header;

public abstract class ApiGetBookDetail extends BaseApi {
	protected ModelBookDetail bookDetail;

	public ApiGetBookDetail(Context context, int language, int bookid,
			String email, int start, int offset) {
		super(context);
		getApiKey();

		// MODE
		ajaxType = AjaxType.GET;
		// PARAM
		params.put("app", "recipe");
		params.put("method", "getBookAndRecipe");
		params.put("content", "bookbyid");
		params.put("format", "json");
		params.put("contentid", "" + bookid);
		params.put("language", "" + language);
		params.put("privatekey", apiKey);
		// The email string is stored as given, unlike the numeric values, which are turned into
		// text with "" +.
		params.put("email", email);
		params.put("start", "" + start);
		params.put("offset", "" + offset);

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
					// The first element is printed to text and parsed again. Only its "Book" child
					// is mapped; sibling keys are not read.
					JsonObject jobject = new JsonParser().parse(contreponse)
							.getAsJsonObject().getAsJsonObject("Book");

					final Gson gson = new GsonBuilder().create();
					// Gson ignores keys in the "Book" object that have no matching field in
					// ModelBookDetail.
					bookDetail = gson.fromJson(jobject, ModelBookDetail.class);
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
				// The error body, if any, is forwarded as text. Without a body the caller gets
				// null.
				onFinishRequest(false, contreponse);

			}
		};
	}
}
