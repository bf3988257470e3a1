/*
 * Loads the recipe title list used for search in one language and fills listRecipeMaster. The
 * constructor creates the empty list and sends getBookAndRecipe with content
 * recipetitlemaster4search. Its response handler takes element 0 of a top-level JSON array and
 * reads that element's "RecipeTitle" array. It maps each entry into ModelRecipeMaster and appends
 * it to the list, then calls onFinishRequest.
 */
package com.galretec.recipes.app.util.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.galretec.recipes.app.model.api.ModelRecipeMaster;
import com.radyalabs.async.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

public abstract class ApiGetRecipeMaster extends BaseApi {
	protected ArrayList<ModelRecipeMaster> listRecipeMaster;
	
	public ApiGetRecipeMaster(Context context, int languageId) {
		super(context);
		// Created before the handler exists, so onSuccess can append without a null check.
		listRecipeMaster = new ArrayList<ModelRecipeMaster>();
		getApiKey();
		ajaxType = AjaxType.GET;
		params.put("app", "recipe");
        params.put("method", "getBookAndRecipe");
        params.put("content", "recipetitlemaster4search");
        params.put("format", "json");
        // The language goes in as an Integer object, unlike the string values of the other
        // parameters.
        params.put("language", Integer.valueOf(languageId));
        params.put("privatekey", apiKey);
		responseHandler = new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] contentByte) {
				// Stays null if the body is not a non-empty JSON array, and then the failure is
				// reported with null text.
				String contentRaw = null;
				try { 
					
					String rawContent = new String(contentByte);
					JsonArray jsonArray = new JsonParser().parse(rawContent).getAsJsonArray();
					contentRaw = String.valueOf(jsonArray.getAsJsonArray().get(0));
					JsonObject json = new JsonParser().parse(contentRaw).getAsJsonObject();
					// A missing "RecipeTitle" key gives null, and the size() call below then
					// throws into the catch.
					JsonArray item = json.getAsJsonObject().getAsJsonArray("RecipeTitle");
					 GsonBuilder builder = new GsonBuilder();
					 Gson gson = builder.create();
					 ModelRecipeMaster modelRecipeMaster;
					 // One bad entry stops the loop; entries added before it stay in the list even
					 // though failure is reported.
					 for (int j = 0; j < item.size(); j++) {
						 modelRecipeMaster = gson.fromJson(item.get(j), ModelRecipeMaster.class);
						 listRecipeMaster.add(modelRecipeMaster);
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
                // A missing error body is passed on as null.
                if(contentByte != null)
                    textContent = new String(contentByte);
				onFinishRequest(false, textContent);
			}
		};
	}
}
