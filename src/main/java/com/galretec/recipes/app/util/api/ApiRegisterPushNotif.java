/*
 * Registers a device for push messages by sending email, device id, registration id and language
 * in one GET request. The handler treats any reply whose JSON array has a first element as success
 * and forwards that element, re-serialized, to onFinishRequest. A body that is not an array, or is
 * empty, reports false with a null payload.
 */
package com.galretec.recipes.app.util.api;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.radyalabs.async.AsyncHttpResponseHandler;

import org.apache.http.Header;

public abstract class ApiRegisterPushNotif extends BaseApi {

	public ApiRegisterPushNotif(Context context, String email, String deviceId, String devregid, int language) {
		
		super(context);
		
		getApiKey();
		
		ajaxType = AjaxType.GET;
		
		params.put("app","recipe");
		params.put("method", "postPushDeviceIdandEmail");
		params.put("os", "android");
		params.put("format","json");
		params.put("email",email);
		params.put("privatekey",apiKey);
		params.put("deviceid", deviceId);
		params.put("devregid", devregid);
		// Language goes out as its decimal string, e.g. 1 becomes "1".
		params.put("language", ""+language);
		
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
				
				if(contentByte != null)
					msg = new String(contentByte);
				
				onFinishRequest(false, msg);
			}
			
		};
	}
}
