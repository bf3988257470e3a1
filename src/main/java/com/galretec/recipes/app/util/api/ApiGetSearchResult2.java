/*
 * Sends a paged recipe search for one keyword and turns the reply into ModelRecipe entries in
 * listRecipe. The constructor only fills params and installs responseHandler. The handler's
 * onSuccess takes the first element of the JSON array body, maps each item of its
 * RecipeSearchResult array, then calls onFinishRequest(true, ...). Read listRecipe only after that
 * call.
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

public abstract class ApiGetSearchResult2 extends BaseApi {
	/**
	 * Entries are only appended and nothing here clears the list, so a repeated successful
	 * response would add to earlier results.
	 */
	protected ArrayList<ModelRecipe> listRecipe = new ArrayList<ModelRecipe>();
	
	public ApiGetSearchResult2(Context context, String keyWord, int start, int offset) {
		
		super(context);
		
		// Runs before apiKey is read for the privatekey parameter.
		getApiKey();
		
		ajaxType = AjaxType.GET;
		
		params.put("app","recipe");
		params.put("method", "getBookAndRecipe");
		params.put("content", "recipesearch");
		params.put("format","json");
		params.put("start",start);
		params.put("offset", offset);
		params.put("contentid",keyWord);
		params.put("privatekey",apiKey);
		
		responseHandler = new AsyncHttpResponseHandler()
		{

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] contentByte) {
				
				String contentRaw = null;

				try		 
				{
					String rawContent = new String(contentByte);
					
					// Expects a body like [{"RecipeSearchResult":[{...},{...}]}]. The first
					// element is re-serialized into contentRaw and parsed again as an object. An
					// empty array makes get(0) throw, so failure is reported with contentRaw still
					// null.
					JsonArray jsonArray = new JsonParser().parse(rawContent).getAsJsonArray();
					contentRaw = String.valueOf(jsonArray.getAsJsonArray().get(0));
					
					JsonObject json = new JsonParser().parse(contentRaw).getAsJsonObject();
					
					JsonArray item = json.getAsJsonObject().getAsJsonArray("RecipeSearchResult");
					
					AppUtility.logD("APIGetRecipeResult", "KEYWORD = "+keyWord);
					AppUtility.logD("APIGetRecipeResult", "JSON = "+item);
					
					Gson gson = new GsonBuilder()
					.create();
					
					for(int i = 0;i < item.size();i++)
					{
						try
						{
							ModelRecipe recipe = gson.fromJson(item.get(i), ModelRecipe.class);
							
							listRecipe.add(recipe);
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
					
					
					onFinishRequest(true, contentRaw);
					
				}
				catch(Exception e)
				{
					e.printStackTrace();
					onFinishRequest(false, contentRaw);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] contentByte, Throwable error) {
				
				String msg = null;
				
				if(contentByte != null)
					msg = new String(contentByte);
				
				onFinishRequest(false, msg);
			}
			
		};
	}
}
