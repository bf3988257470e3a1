/*
 * Turns push notifications on or off for one device registration id, sending status exactly as
 * given with os fixed to android. The reply is reduced to the first element of its JSON array and
 * handed to onFinishRequest. No field is checked, so true only means that element could be read.
 */
package com.galretec.recipes.app.util.api;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.radyalabs.async.AsyncHttpResponseHandler;

import org.apache.http.Header;

public abstract class ApiOnOffNotification extends BaseApi {

	public ApiOnOffNotification(Context context, String devregid, String status) {
		
		super(context);
		
		getApiKey();
		
		ajaxType = AjaxType.GET;
		
		params.put("app","recipe");
		params.put("method", "putPushChannelDeviceOnOrOff");
		params.put("os", "android");
		params.put("format","json");
		params.put("privatekey",apiKey);
		params.put("devregid", devregid);
		params.put("status", status);
		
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
				
				// A failed request may carry no body, in which case onFinishRequest receives null
				// rather than an empty string.
				if(contentByte != null)
					msg = new String(contentByte);
				
				onFinishRequest(false, msg);
			}
			
		};
	}
}
