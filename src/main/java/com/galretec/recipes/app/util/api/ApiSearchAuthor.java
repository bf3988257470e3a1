/*
 * Pages through author search results for a keyword and language, with content fixed to
 * authorsearch. The handler takes the first element of the JSON array reply and reads its
 * AuthorSearchResult array. It maps each item on its own, so one bad entry does not stop the rest.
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
import com.radyalabs.irfan.util.AppUtility;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * Searches authors by keyword, collecting ModelAuthor entries into listAuthor before reporting
 * through onFinishRequest.
 */
public abstract class ApiSearchAuthor extends BaseApi {
	
	/**
	 * Appended to on each successful response and never cleared here; read it after
	 * onFinishRequest(true, ...).
	 */
	protected ArrayList<ModelAuthor> listAuthor = new ArrayList<ModelAuthor>();
	
	public ApiSearchAuthor(Context context, String keyWord, int start, int offset, int language) {
		
		super(context);
		
		getApiKey();
		
		ajaxType = AjaxType.GET;
		
		params.put("app","recipe");
		params.put("method", "getBookAndRecipe");
		params.put("content", "authorsearch");
		params.put("format","json");
		params.put("start",""+start);
		params.put("offset", ""+offset);
		params.put("contentid",keyWord);
		params.put("privatekey",apiKey);
		params.put("language",""+language);
		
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
					
					// A reply such as [{"AuthorSearchResult":[]}] gives zero authors and still
					// reports success. A missing key gives null here, so item.size() throws and
					// failure is reported with the unwrapped object.
					JsonArray item = json.getAsJsonObject().getAsJsonArray("AuthorSearchResult");
					
					AppUtility.logD("APIGetRecipeResult", "KEYWORD = "+keyWord);
					AppUtility.logD("APIGetRecipeResult", "JSON = "+item);
					
					Gson gson = new GsonBuilder()
					.create();
					
					for(int i = 0;i < item.size();i++)
					{
						// Per-item catch: an entry Gson cannot map is logged and skipped. For
						// example, four items with one bad one leave three authors.
						try
						{
							ModelAuthor modelAuthor = gson.fromJson(item.get(i), ModelAuthor.class);
							
							listAuthor.add(modelAuthor);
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
