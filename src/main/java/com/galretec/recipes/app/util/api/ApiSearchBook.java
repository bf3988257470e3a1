/*
 * Sends a paged book search for a keyword, language and email, with content set to booksearch. The
 * reply must be a JSON array whose first element holds a BookSearchResult array, and each item is
 * mapped on its own with Gson. Success is reported once the loop ends, however many items mapped.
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
import com.radyalabs.irfan.util.AppUtility;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * Searches books by keyword for the given language and email, collecting ModelBook entries into
 * listBook.
 */
public abstract class ApiSearchBook extends BaseApi {
	/**
	 * Only appended to; read it after onFinishRequest(true, ...).
	 */
	protected ArrayList<ModelBook> listBook = new ArrayList<ModelBook>();
	
	public ApiSearchBook(Context context, String keyWord, int start, int offset, int language,String email) {
		
		super(context);
		
		getApiKey();
		
		ajaxType = AjaxType.GET;
		
		params.put("app","recipe");
		params.put("method", "getBookAndRecipe");
		params.put("content", "booksearch");
		params.put("format","json");
		params.put("start",""+start);
		params.put("offset", ""+offset);
		// The keyword goes out as contentid, and start and offset go as decimal strings, e.g. 0
		// and 10 become "0" and "10".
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
					
					// If the object lacks this key, item is null and the next size() call throws.
					// Failure is then reported with contentRaw holding the unwrapped object.
					JsonArray item = json.getAsJsonObject().getAsJsonArray("BookSearchResult");
					
					AppUtility.logD("APIGetRecipeResult", "KEYWORD = "+keyWord);
					AppUtility.logD("APIGetRecipeResult", "JSON = "+item);
					
					Gson gson = new GsonBuilder()
					.create();
					
					for(int i = 0;i < item.size();i++)
					{
						try
						{
							ModelBook modelBook = gson.fromJson(item.get(i), ModelBook.class);
							
							listBook.add(modelBook);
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
				
				// contentByte may be null on a failed request; msg then stays null and is passed
				// on as is.
				String msg = null;
				
				if(contentByte != null)
					msg = new String(contentByte);
				
				onFinishRequest(false, msg);
			}
			
		};
	}
}
