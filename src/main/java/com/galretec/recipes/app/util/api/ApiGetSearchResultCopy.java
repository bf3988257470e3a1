/*
 * Runs a paged recipe search for a keyword, language and email, and fills listRecipe with
 * ModelSearchResult entries. The handler takes the first element of the JSON array body and reads
 * its RecipeSearchResult array. It maps each item separately and reports through onFinishRequest.
 * Read listRecipe only after a true result.
 */
package com.galretec.recipes.app.util.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.galretec.recipes.app.model.api.ModelSearchResult;
import com.radyalabs.async.AsyncHttpResponseHandler;
import com.radyalabs.irfan.util.AppUtility;

import java.util.ArrayList;

import org.apache.http.Header;

public abstract class ApiGetSearchResultCopy extends BaseApi {
	protected ArrayList<ModelSearchResult> listRecipe = new ArrayList<ModelSearchResult>();
	
	public ApiGetSearchResultCopy(Context context, String keyWord, int start, int offset, int language, String email) {
		
		super(context);
		
		getApiKey();
		
		ajaxType = AjaxType.GET;
		
		params.put("app","recipe");
		params.put("method", "getBookAndRecipe");
		params.put("content", "recipesearch");
		params.put("format","json");
		// Paging values and language are sent as decimal strings, e.g. start 20 becomes "20".
		params.put("start",""+start);
		params.put("offset", ""+offset);
		params.put("contentid",keyWord);
		params.put("privatekey",apiKey);
		params.put("language",""+language);
		params.put("email",email);
		
		responseHandler = new AsyncHttpResponseHandler()
		{

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] contentByte) {
				
				String contentRaw = null;

				try		 
				{
					String rawContent = new String(contentByte);
					
					JsonArray jsonArray = new JsonParser().parse(rawContent).getAsJsonArray();
					contentRaw = String.valueOf(jsonArray.getAsJsonArray().get(0));
					
					JsonObject json = new JsonParser().parse(contentRaw).getAsJsonObject();
					
					// If the key is absent this yields null and item.size() throws. The outer
					// catch then reports failure while still passing the unwrapped object in
					// contentRaw.
					JsonArray item = json.getAsJsonObject().getAsJsonArray("RecipeSearchResult");
					
					AppUtility.logD("APIGetRecipeResult", "KEYWORD = "+keyWord);
					AppUtility.logD("APIGetRecipeResult", "JSON = "+item);
					
					Gson gson = new GsonBuilder()
					.create();
					
					for(int i = 0;i < item.size();i++)
					{
						// An item that Gson cannot map is logged and skipped, and the call still
						// reports success. For example, three items with one bad one give two
						// entries.
						try
						{
							ModelSearchResult recipe = gson.fromJson(item.get(i), ModelSearchResult.class);
							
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
