/*
 * Fetches one recipe by id and language for a given email and maps it into recipeDetail. The
 * response handler takes element 0 of a top-level JSON array and pulls its "Recipe" object. It
 * converts that object with a plain Gson that has no custom date handling, then calls
 * onFinishRequest. Any exception during parsing reports failure with whatever contentRaw holds.
 */
package com.galretec.recipes.app.util.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.galretec.recipes.app.model.api.ModelRecipeDetail;
import com.radyalabs.async.AsyncHttpResponseHandler;
import com.radyalabs.irfan.util.AppUtility;

import org.apache.http.Header;

public abstract class ApiGetRecipeDetail extends BaseApi {
	/**
	 * Kept as fields so subclasses can read the full body and the extracted first element after
	 * the request.
	 */
	protected String rawContent = null;
    protected String contentRaw = null;
	/**
	 * If the first element has no "Recipe" key, Gson receives null and returns null, so this stays
	 * null while the request still reports success.
	 */
	protected ModelRecipeDetail recipeDetail;
	public ApiGetRecipeDetail(Context context, int languageId, int recipeId, String email) {
		super(context);
		// Called before apiKey is put into the privatekey parameter.
		getApiKey();
		ajaxType = AjaxType.GET;
		params.put("app", "recipe");
        params.put("method", "getBookAndRecipe");
        params.put("content", "recipebyid");
        params.put("format", "json");
        // Ids go out as text, for example recipe 42 in language 1 as "42" and "1".
        params.put("contentid", ""+recipeId);
        params.put("language", ""+languageId);
        params.put("privatekey", apiKey);
        params.put("email", email);
        
		responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] contentByte) {
				try {
					 rawContent = new String(contentByte);
	                 JsonArray jsonArray = new JsonParser().parse(rawContent).getAsJsonArray();
	                 JsonArray content = jsonArray.getAsJsonArray();
	                 contentRaw = String.valueOf(content.get(0));
	                 // A "Recipe" value that is not an object throws here and ends in the failure
	                 // path.
	                 JsonObject jsonObject = new JsonParser().parse(contentRaw).getAsJsonObject().getAsJsonObject("Recipe");	                         
	                 GsonBuilder builder = new GsonBuilder();
	                 Gson gson = builder.create();
	                 recipeDetail = gson.fromJson(jsonObject, ModelRecipeDetail.class);
                     onFinishRequest(true, contentRaw);
                     // Logs only after the caller has been notified, so the log line follows any
                     // work done in onFinishRequest.
                     AppUtility.logD("APIGetRecipeDetil", "JSON = "+jsonObject);
                   
				} catch (Exception e) {
					e.printStackTrace();
					 // contentRaw is a field, so this passes the element text if extraction got
					 // that far, or null if it failed earlier.
					 onFinishRequest(false, contentRaw);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] contentByte, Throwable error) {
				String textContent = null;
                // A failure without a body reports null text.
                if(contentByte != null)
                    textContent = new String(contentByte);
				onFinishRequest(false, textContent);
			}
		};
	}
}
