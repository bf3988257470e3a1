/*
 * Builds a GET request for the getMyTran method from an email, a start and an offset, and turns
 * the reply into one ModelPurchasedItem. The response handler set in the constructor takes the
 * first element of a top-level JSON array and maps it with a Gson that reads dates through
 * DateDeserializer. It stores the result in purchasedItem before calling onFinishRequest. Parse
 * errors and HTTP failures both end in onFinishRequest with false.
 */
package com.galretec.recipes.app.util.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.galretec.recipes.app.model.api.ModelPurchasedItem;
import com.radyalabs.async.AsyncHttpResponseHandler;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.apache.http.Header;

public abstract class ApiGetPurchasedItem extends BaseApi {
	/**
	 * Assigned only in onSuccess, before onFinishRequest(true, ...) runs, so the success callback
	 * can read it; the failure paths never assign it.
	 */
	protected ModelPurchasedItem purchasedItem;
	public ApiGetPurchasedItem(Context context, String email, int start, int offset) {
		super(context);
		// Runs before the privatekey parameter below reads apiKey.
		getApiKey();
		ajaxType = AjaxType.GET;
		params.put("app", "recipe");
        params.put("method", "getMyTran");
        params.put("content", "myprofile");
        params.put("email", email);
        params.put("format", "json");
        params.put("privatekey", apiKey);
        // Numbers are sent as text, so start 0 and offset 10 go out as "0" and "10".
        params.put("start", ""+start);
        params.put("offset", ""+offset);
        responseHandler = new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] contentByte) {
				// Declared outside the try so the catch can pass along whatever was unwrapped. If
				// the body is not an array, or the array is empty, it is still null when
				// onFinishRequest(false, ...) runs.
				String contentRaw = null;
				try { 	
					String rawContent = new String(contentByte);
					JsonArray jsonArray = new JsonParser().parse(rawContent).getAsJsonArray();
					// Only element 0 is used. It is written back to JSON text, and that text is
					// also the raw content the caller receives.
					contentRaw = String.valueOf(jsonArray.getAsJsonArray().get(0));
				    JsonObject json = new JsonParser().parse(contentRaw).getAsJsonObject();
				    JsonObject jsonObject = json.getAsJsonObject();
				    // Dates in the model go through DateDeserializer. An unparseable date throws
				    // JsonParseException, which reaches the catch below as a failure with
				    // contentRaw already set.
				    GsonBuilder gsonBuilder = new GsonBuilder().registerTypeAdapter(Date.class, new DateDeserializer());
				    Gson gson = gsonBuilder.create();
				    purchasedItem= gson.fromJson(jsonObject, ModelPurchasedItem.class);
				    
				    onFinishRequest(true, contentRaw);
				} catch (Exception e) {
					e.printStackTrace();
					onFinishRequest(false, contentRaw);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] contentByte, Throwable error) {
				// The error body may be absent, and then the caller gets null text.
				String textContent = null;
                if(contentByte != null)
                    textContent = new String(contentByte);
				onFinishRequest(false, textContent);
			}
		};
	}
	private class DateDeserializer implements JsonDeserializer<Date> {
	    /**
	     * Tries DATE_FORMATS in order and returns the first successful parse, with a new
	     * SimpleDateFormat in the default locale and time zone. For example, "2015-03-04 10:20:30"
	     * fails the slash pattern at the first '-' and is then read by the dash pattern.
	     */
	    public Date deserialize(final JsonElement jsonElement, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
	        for (final String format : DATE_FORMATS) {
	            try {
	                return new SimpleDateFormat(format).parse(jsonElement.getAsString());
	            } catch (final ParseException e) {
	                //Fail silently - Tolerant parsing
	            }
	        }
	        throw new JsonParseException("Unparseable date: \"" + jsonElement.getAsString() + "\". Supported formats: " + Arrays.toString(DATE_FORMATS));
	    }
	}
	private static final String[] DATE_FORMATS = new String[]{
	    "yyyy/MM/dd HH:mm:ss",
	    "yyyy-MM-dd HH:mm:ss"
	};
}
