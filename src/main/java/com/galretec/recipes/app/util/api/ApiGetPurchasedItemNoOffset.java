/*
 * Requests the same getMyTran data as a paged purchase query, but sends only a start value and no
 * offset parameter, and maps the reply into one ModelPurchasedItem. The constructor fills params
 * and installs a response handler. That handler takes element 0 of a top-level JSON array, maps it
 * with a Gson that reads dates through DateDeserializer, and stores it in purchasedItem. It then
 * reports through onFinishRequest. Any exception while parsing turns into onFinishRequest(false,
 * ...) with the text unwrapped so far.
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

public abstract class ApiGetPurchasedItemNoOffset extends BaseApi {
	/**
	 * Filled only by a parse that completes, and filled before onFinishRequest(true, ...) so the
	 * callback sees it.
	 */
	protected ModelPurchasedItem purchasedItem;
	public ApiGetPurchasedItemNoOffset(Context context, String email, int start) {
		super(context);
		// Must come before apiKey is copied into the privatekey parameter.
		getApiKey();
		ajaxType = AjaxType.GET;
		params.put("app", "recipe");
        params.put("method", "getMyTran");
        params.put("content", "myprofile");
        params.put("email", email);
        params.put("format", "json");
        params.put("privatekey", apiKey);
        // No offset key is added, so the request carries only this starting value, for example
        // "0".
        params.put("start", ""+start);
        responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] contentByte) {
				// Stays null when the body cannot be read as a non-empty JSON array, so a failure
				// at that stage reports null text.
				String contentRaw = null;
				try { 
					String rawContent = new String(contentByte);
					JsonArray jsonArray = new JsonParser().parse(rawContent).getAsJsonArray();
					// The first array element is written back to JSON and becomes both the source
					// for Gson and the raw text handed to onFinishRequest.
					contentRaw = String.valueOf(jsonArray.getAsJsonArray().get(0));
				    JsonObject json = new JsonParser().parse(contentRaw).getAsJsonObject();
				    JsonObject jsonObject = json.getAsJsonObject();
				    // With the adapter registered, a date string matching neither pattern makes
				    // fromJson throw, and the catch reports failure.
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
				String textContent = null;
                // Guards against a failure with no body, which leaves textContent null.
                if(contentByte != null)
                    textContent = new String(contentByte);
                
				onFinishRequest(false, textContent);
			}
		};
	}
	
	private class DateDeserializer implements JsonDeserializer<Date> {
	    /**
	     * Returns the first pattern that parses, checking the slash form before the dash form.
	     * Because each attempt builds its own SimpleDateFormat, no parser state is shared between
	     * calls.
	     */
	    public Date deserialize(final JsonElement jsonElement, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
	        for (final String format : DATE_FORMATS) {
	            try {
	                return new SimpleDateFormat(format).parse(jsonElement.getAsString());
	            } catch (final ParseException e) {
	                //Fail silently - Tolerant parsing
	            }
	        }
	        // Reached only when every pattern failed; the message lists the patterns tried.
	        throw new JsonParseException("Unparseable date: \"" + jsonElement.getAsString() + "\". Supported formats: " + Arrays.toString(DATE_FORMATS));
	    }
	}
	private static final String[] DATE_FORMATS = new String[]{
	    "yyyy/MM/dd HH:mm:ss",
	    "yyyy-MM-dd HH:mm:ss"
	};
}
