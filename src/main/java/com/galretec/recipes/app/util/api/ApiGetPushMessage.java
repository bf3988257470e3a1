/*
 * Registers nothing. It fetches the push message for one Android device: the constructor sends
 * getPushMessage with the device id and os fixed to android. The response handler maps element 0
 * of the returned JSON array into modelPushNotif, then calls onFinishRequest. Dates are read by
 * DateDeserializer, which also accepts a plain date without time. Any exception in parsing,
 * including an unreadable date, becomes onFinishRequest(false, ...) carrying the unwrapped text.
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
import com.galretec.recipes.app.model.api.ModelPushNotif;
import com.radyalabs.async.AsyncHttpResponseHandler;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.apache.http.Header;

public abstract class ApiGetPushMessage extends BaseApi {
	/**
	 * Set only on a full parse, and before onFinishRequest(true, ...) so the callback can use it.
	 */
	protected ModelPushNotif modelPushNotif;
	public ApiGetPushMessage(Context context, String deviceid) {
		super(context);
		// Runs ahead of the privatekey parameter, which copies apiKey.
		getApiKey();
		ajaxType = AjaxType.GET;
		params.put("app", "recipe");
        params.put("method", "getPushMessage");
        params.put("format", "json");
        params.put("os", "android");
        // The device id goes out exactly as passed; nothing here checks it for null or empty.
        params.put("deviceid",deviceid);
        params.put("privatekey", apiKey);
    	   
		responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] contentByte) {
				// Null until element 0 has been extracted. An empty array or a non-array body
				// therefore fails with null text.
				String contentRaw = null;
				try {
					String rawContent = new String(contentByte);
					JsonArray jsonArray = new JsonParser().parse(rawContent).getAsJsonArray();
					// Only the first element matters; later elements in the array are ignored.
					contentRaw = String.valueOf(jsonArray.getAsJsonArray().get(0));
				    JsonObject json = new JsonParser().parse(contentRaw).getAsJsonObject();
				    JsonObject jsonObject = json.getAsJsonObject();
				    // Every Date field in ModelPushNotif is parsed through DateDeserializer
				    // instead of Gson's default date handling.
				    GsonBuilder gsonBuilder = new GsonBuilder().registerTypeAdapter(Date.class, new DateDeserializer());
				    Gson gson = gsonBuilder.create();
				    modelPushNotif= gson.fromJson(jsonObject, ModelPushNotif.class);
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
                // A missing error body leaves the reported text null.
                if(contentByte != null)
                    textContent = new String(contentByte);
				onFinishRequest(false, textContent);
			}
		};
	}
	private class DateDeserializer implements JsonDeserializer<Date> {
	    /**
	     * Loops over DATE_FORMATS and returns the first match. For example, "2015-03-04" fails
	     * both date-time patterns and is read by "yyyy-MM-dd" as midnight in the default time
	     * zone.
	     */
	    public Date deserialize(final JsonElement jsonElement, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
	        for (final String format : DATE_FORMATS) {
	            try {
	                return new SimpleDateFormat(format).parse(jsonElement.getAsString());
	            } catch (final ParseException e) {
	                //Fail silently - Tolerant parsing
	            }
	        }
	        // Thrown only after all three patterns failed; Gson passes it up to the catch in
	        // onSuccess.
	        throw new JsonParseException("Unparseable date: \"" + jsonElement.getAsString() + "\". Supported formats: " + Arrays.toString(DATE_FORMATS));
	    }
	}
	/**
	 * The first pattern that parses is the one used, so the date-only pattern comes last and a
	 * date-time keeps its time.
	 */
	private static final String[] DATE_FORMATS = new String[]{
	    "yyyy/MM/dd HH:mm:ss",
	    "yyyy-MM-dd HH:mm:ss",
	    "yyyy-MM-dd"
	};
}
