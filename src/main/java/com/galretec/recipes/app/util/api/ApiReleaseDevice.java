/*
 * Asks the server to release a device from the given email's account and maps the reply into
 * deviceSync. onSuccess takes the first element of the JSON array body and parses it as an object.
 * It converts that object with a plain Gson into ModelDeviceReleased, then calls
 * onFinishRequest(true, ...).
 */
package com.galretec.recipes.app.util.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.galretec.recipes.app.model.api.ModelDeviceReleased;
import com.radyalabs.async.AsyncHttpResponseHandler;

import org.apache.http.Header;

public abstract class ApiReleaseDevice extends BaseApi {
	protected ModelDeviceReleased deviceSync;
	
	public ApiReleaseDevice(Context context, String email, String deviceId) {
		
		super(context);
		
		getApiKey();
		
		ajaxType = AjaxType.GET;
		
		params.put("app","recipe");
		params.put("method", "putMyTran4Sync");
		params.put("content", "devicerelease");
		params.put("email", email);
		params.put("format", "json");
		params.put("privatekey", apiKey);
		// deviceId is sent under the generic contentid key, not under a device-specific one.
		params.put("contentid", deviceId);
		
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
					
					JsonObject jsonObject = json.getAsJsonObject();
					
					GsonBuilder gsonb = new GsonBuilder();
					
					Gson gson = gsonb.create();
					
					// deviceSync is set before onFinishRequest runs, so it can be read inside that
					// callback. If the first element is not an object, getAsJsonObject throws
					// first and deviceSync keeps its previous value.
					deviceSync = gson.fromJson(jsonObject, ModelDeviceReleased.class);
					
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
