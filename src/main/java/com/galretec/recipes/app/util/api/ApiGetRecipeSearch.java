/*
 * Loads the same recipetitlemaster4search title list as ApiGetRecipeMaster, but maps each entry
 * into ModelRecipeSearch. The constructor creates an empty listRecipeSearch and sets the request
 * parameters, including a language id. It installs a handler that reads the "RecipeTitle" array
 * inside element 0 of a top-level JSON array. The handler appends one model per entry and then
 * calls onFinishRequest; any exception reports failure instead.
 */
package com.galretec.recipes.app.util.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.galretec.recipes.app.model.api.ModelRecipeSearch;
import com.radyalabs.async.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

public abstract class ApiGetRecipeSearch extends BaseApi {
	protected ArrayList<ModelRecipeSearch> listRecipeSearch;
	
	public ApiGetRecipeSearch(Context context, int languageId) {
		super(context);
		// Allocated up front so the handler can add to it directly.
		listRecipeSearch = new ArrayList<ModelRecipeSearch>();
		getApiKey();
		ajaxType = AjaxType.GET;
		params.put("app", "recipe");
        params.put("method", "getBookAndRecipe");
        params.put("content", "recipetitlemaster4search");
        params.put("format", "json");
        // Sent as an Integer object, while the other values are strings.
        params.put("language", Integer.valueOf(languageId));
        params.put("privatekey", apiKey);
		responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] contentByte) {
				// Null when extraction of element 0 fails, so such failures report null text.
				String contentRaw = null;
				try { 
					String rawContent = new String(contentByte);
					JsonArray jsonArray = new JsonParser().parse(rawContent).getAsJsonArray();
					contentRaw = String.valueOf(jsonArray.getAsJsonArray().get(0));
					 JsonObject json = new JsonParser().parse(contentRaw).getAsJsonObject();
					 // If this key is absent the result is null and item.size() throws, which ends
					 // in the failure path.
					 JsonArray item = json.getAsJsonObject().getAsJsonArray("RecipeTitle");
					 GsonBuilder builder = new GsonBuilder();
					 Gson gson = builder.create();
					 ModelRecipeSearch modelRecipeSearch;
					 // Entries are appended in array order. A mapping error stops the loop, and
					 // the entries already added remain.
					 for (int j = 0; j < item.size(); j++) {
						 modelRecipeSearch = gson.fromJson(item.get(j), ModelRecipeSearch.class);
						 listRecipeSearch.add(modelRecipeSearch);
					 }
					onFinishRequest(true, contentRaw);
				} catch (Exception e) {
					e.printStackTrace();
					onFinishRequest(false, contentRaw);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] contentByte, Throwable error) {
				String textContent = null;
                // A body-less failure reports null text.
                if(contentByte != null)
                    textContent = new String(contentByte);
				onFinishRequest(false, textContent);
			}
		};
	}
}
