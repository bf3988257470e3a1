/*
 * Fetches a page of recipes, filtered by language, typesubhead, email and province, and collects
 * them into listRecipe. The response handler takes element 0 of a top-level JSON array and reads
 * its "Recipe" array. It maps each entry to ModelRecipe on its own, so a bad entry is skipped and
 * the rest are kept. After the loop it calls onFinishRequest(true, ...). A body that is not a
 * non-empty array, or a missing "Recipe" key, goes to the outer catch and reports failure.
 */
package com.galretec.recipes.app.util.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.galretec.recipes.app.model.api.ModelRecipe;
import com.radyalabs.async.AsyncHttpResponseHandler;
import com.radyalabs.irfan.util.AppUtility;

import java.util.ArrayList;

import org.apache.http.Header;

public abstract class ApiGetRecipes extends BaseApi {
	/**
	 * Fields rather than locals, so subclasses can read the full body and the first element after
	 * the request.
	 */
	protected String rawContent = null,contentRaw = null;
	protected JsonArray jsonArray=null,content=null;
	/**
	 * Created with the object, so entries from a successful response are appended to whatever the
	 * list already holds.
	 */
	protected ArrayList<ModelRecipe> listRecipe= new ArrayList<ModelRecipe>();
	
	public ApiGetRecipes(Context context, int languageId, int start, int offset, String typesubhead, String email,  String province) {
		super(context);
		// Runs before apiKey is copied into the privatekey parameter.
		getApiKey();
		 ajaxType = AjaxType.GET;
		 params.put("app", "recipe");
		 params.put("method", "getBookAndRecipe");
		 params.put("content", "recipe");
		 params.put("format", "json");
		 // start and offset go out as text, for example 0 and 20 as "0" and "20".
		 params.put("start", ""+start);
		 params.put("offset", ""+offset);
		 params.put("language", ""+languageId);
		 params.put("typesubhead", typesubhead);
		 params.put("privatekey", apiKey);
		 params.put("email", email);
		 params.put("province", province);
		 
		 responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] contentByte) {
				try {
					 rawContent = new String(contentByte);	
					 AppUtility.logD("ApiGetRecipe", "Print rawContent 1 = "+rawContent);
	                 jsonArray = new JsonParser().parse(rawContent).getAsJsonArray();
	                 content = jsonArray.getAsJsonArray();
	                 contentRaw = String.valueOf(content.get(0));
	                 AppUtility.logD("ApiGetRecipe", "Print rawContent 2 = "+contentRaw);
	                 JsonObject json = new JsonParser().parse(contentRaw).getAsJsonObject();
					 // A missing key yields null, and item.size() below throws into the outer
					 // catch.
					 JsonArray item = json.getAsJsonObject().getAsJsonArray("Recipe");
					 AppUtility.logD("APIGetRecipe", "JSON = "+contentRaw);
					 ModelRecipe recipe;
					 GsonBuilder builder = new GsonBuilder();
					 Gson gson = builder.create();
					 for (int j = 0; j < item.size(); j++) {
						 // The per-entry catch keeps one malformed recipe from failing the whole
						 // page. For example, three entries with the second unmappable leave two
						 // items in listRecipe and still report success.
						 try {
							 recipe = gson.fromJson(item.get(j), ModelRecipe.class);
							 listRecipe.add(recipe);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					 }	                    
                     onFinishRequest(true, contentRaw);
                 
				} catch (Exception e) {
					e.printStackTrace();
					 // contentRaw is a field, so this reports the element text if it was
					 // extracted, or null if parsing failed earlier.
					 onFinishRequest(false, contentRaw);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] contentByte, Throwable error) {
				String textContent = null;
                // When the failure has no body the caller gets null text.
                if(contentByte != null)
                    textContent = new String(contentByte);
				onFinishRequest(false, textContent);
			}
		};
	}
}
