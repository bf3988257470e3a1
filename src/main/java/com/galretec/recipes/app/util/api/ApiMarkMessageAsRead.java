/*
 * Marks one push message as read by sending its id in a GET request. onSuccess only checks that
 * the body is a JSON array with at least one element. It passes that element, re-serialized, to
 * onFinishRequest(true, ...). No field of it is inspected, so success means the reply parsed, not
 * what it said.
 */
package com.galretec.recipes.app.util.api;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.radyalabs.async.AsyncHttpResponseHandler;

import org.apache.http.Header;

public abstract class ApiMarkMessageAsRead extends BaseApi {

	public ApiMarkMessageAsRead(Context context, String messageId) {
		
		super(context);
		
		getApiKey();
		
		ajaxType = AjaxType.GET;
		
		params.put("app","recipe");
		params.put("method", "putPushMessageAsRead");
		params.put("format","json");
		params.put("privatekey",apiKey);
		params.put("pushmsgid", messageId);
		
		responseHandler = new AsyncHttpResponseHandler()
		{

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] contentByte) {
				
				String contentRaw = null;

				try		 
				{
					String rawContent = new String(contentByte);
					
					JsonArray jsonArray = new JsonParser().parse(rawContent).getAsJsonArray();
					// An empty array or a non-array body throws here, and this is reported as
					// failure with a null payload.
					contentRaw = String.valueOf(jsonArray.getAsJsonArray().get(0));
					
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
