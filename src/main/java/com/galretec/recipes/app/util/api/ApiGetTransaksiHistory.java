/*
 * Requests the transaction history for one email and maps the unwrapped response object into a
 * ModelTransaksi. A custom Gson adapter lets Date fields accept two layouts. onSuccess decodes the
 * array body, takes its first element, builds a Gson with DateDeserializer registered, and reports
 * through onFinishRequest.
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
import com.galretec.recipes.app.model.api.ModelTransaksi;
import com.radyalabs.async.AsyncHttpResponseHandler;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.apache.http.Header;

/**
 * Fetches the transaction history for one email and maps the first element of the response into
 * transaksiHistory.
 */
public abstract class ApiGetTransaksiHistory extends BaseApi {
	/**
	 * Stays null until a response has been mapped. Any mapping error, including an unparseable
	 * date, leaves it unset and reports false.
	 */
	protected ModelTransaksi transaksiHistory;
	
	public ApiGetTransaksiHistory(Context context,String email) {
		
		super(context);
		
		getApiKey();
		
		ajaxType = AjaxType.GET;
		
		params.put("app","recipe");
		params.put("method", "getMyTran");
		params.put("content", "myprofile");
		params.put("format", "json");
		params.put("email", email);
		params.put("privatekey", apiKey);
		
		responseHandler = new AsyncHttpResponseHandler()
		{

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] contentByte) {
				
				String contentRaw = null;
				
				try		 
				{
					String rawContent = new String(contentByte);
					
					// A null body throws here and an empty array throws at get(0). The catch then
					// reports failure with a null payload.
					JsonArray jsonArray = new JsonParser().parse(rawContent).getAsJsonArray();
					contentRaw = String.valueOf(jsonArray.getAsJsonArray().get(0));
					
					JsonObject json = new JsonParser().parse(contentRaw).getAsJsonObject();
					
					JsonObject jsonObject = json.getAsJsonObject();
					
					GsonBuilder gsonb = new GsonBuilder();
					// Registered per response so every Date field in ModelTransaksi goes through
					// DATE_FORMATS instead of Gson's default date handling.
					gsonb.registerTypeAdapter(Date.class, new DateDeserializer());
					
					Gson gson = gsonb.create();
					
					transaksiHistory = gson.fromJson(jsonObject, ModelTransaksi.class);
					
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
	
	private static final String[] DATE_FORMATS = new String[] {
        "yyyy/MM/dd",
        "yyyy-MM-dd",
   };
	
	private class DateDeserializer implements JsonDeserializer<Date> {

		@Override
		public Date deserialize(JsonElement jsonElement, Type typeOF,
		        JsonDeserializationContext context)
				throws JsonParseException {
			
			// Formats are tried in array order, with a fresh SimpleDateFormat each time. A
			// dash-separated value fails the slash layout at its first separator and parses with
			// the second. parse reads from the start and ignores trailing text, so a time after
			// the date is dropped.
			for (String format : DATE_FORMATS) {
			
				try {
					
					return new SimpleDateFormat(format).parse(jsonElement.getAsString());
					
				}
				catch (ParseException e) {}
				
			}
			
			// Reached only when every format failed. Gson lets this escape fromJson, so onSuccess
			// reports failure.
			throw new JsonParseException("Unparseable date: \"" + jsonElement.getAsString()
			        + "\". Supported formats: " + Arrays.toString(DATE_FORMATS));
		}
	}
}
