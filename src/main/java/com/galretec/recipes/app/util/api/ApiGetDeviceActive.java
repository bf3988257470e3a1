/*
 * Asks the server for the device list tied to an email and maps the reply into deviceSync, reading
 * date strings in either of two layouts. The constructor fills params and installs a response
 * handler. On success the handler takes the first element of the top-level JSON array and converts
 * that whole object with a Gson instance that has DateDeserializer registered for Date.
 * DateDeserializer tries DATE_FORMATS in order and returns the first successful parse. Any
 * exception, including a date in neither layout, leads to onFinishRequest(false, ...) instead of
 * true.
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
import com.galretec.recipes.app.model.api.ModelActiveDevice;
import com.radyalabs.async.AsyncHttpResponseHandler;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.apache.http.Header;

public abstract class ApiGetDeviceActive extends BaseApi {
    /**
     * The order matters: the slash layout is tried before the dash layout, and the first one that
     * parses wins. A dashed value fails the first pattern at its first separator and is read by
     * the second.
     */
    private static final String[] DATE_FORMATS = {
            "yyyy/MM/dd HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss"
    };
    /**
     * Null until a reply converts without error. After a failure it keeps whatever value it had
     * before.
     */
    protected ModelActiveDevice deviceSync;

    public ApiGetDeviceActive(Context context, String email) {
        super(context);
        // Runs before params are filled, because the privatekey entry reads apiKey.
        getApiKey();

        ajaxType = AjaxType.GET;
        params.put("app", "recipe");
        params.put("method", "putMyTran4Sync");
        params.put("content", "devicelist");
        params.put("email", email);
        params.put("format", "json");
        params.put("privatekey", apiKey);

        responseHandler = new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String contreponse = null;
                try {
                    String rawResponse = new String(responseBody);
                    JsonArray jsonarray = new JsonParser().parse(rawResponse).getAsJsonArray();

                    // The first element of the reply array holds the data. Its JSON text is also
                    // what onFinishRequest receives.
                    contreponse = String.valueOf(jsonarray.getAsJsonArray().get(0));
                    JsonObject jobject = new JsonParser().parse(contreponse).getAsJsonObject();
                    // getAsJsonObject() on an object returns that same object. So the whole first
                    // element, not a named child, is mapped to ModelActiveDevice.
                    JsonObject jObjectDeviceSync = jobject.getAsJsonObject();

                    // The adapter is used for every Date value Gson meets while building the
                    // model. Other types use Gson's default handling.
                    GsonBuilder gsonBuilder = new GsonBuilder().registerTypeAdapter(Date.class, new DateDeserializer());
                    Gson gson = gsonBuilder.create();
                    deviceSync = gson.fromJson(jObjectDeviceSync, ModelActiveDevice.class);
                    onFinishRequest(true, contreponse);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFinishRequest(false, contreponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                String contreponse = null;
                if (responseBody != null) {
                    contreponse = new String(responseBody);
                }
                onFinishRequest(false, contreponse);

            }
        };
    }

    /**
     * A non-static inner class that reads the shared DATE_FORMATS. It is used only through the
     * Gson instance built in onSuccess.
     */
    private class DateDeserializer implements JsonDeserializer<Date>{

        @Override
        public Date deserialize(JsonElement json, Type type,
                                JsonDeserializationContext context) throws JsonParseException {

            for (String dateFromat : DATE_FORMATS) {
                // A fresh SimpleDateFormat is made for each attempt, so no formatter is shared
                // between calls. It uses the default locale and time zone.
                DateFormat format = new SimpleDateFormat(dateFromat);
                try {

                    // DateFormat.parse(String) does not have to consume the whole text, so
                    // characters after the seconds are ignored. It throws ParseException only when
                    // nothing could be read.
                    return format.parse(json.getAsString());
                } catch (ParseException e) {
                    // try the next format
                }

            }
            // Reached only when every layout failed. The exception leaves gson.fromJson and is
            // caught in onSuccess, which then reports failure.
            throw new JsonParseException("Unparseable date: \"" + json.getAsString()
                    + "\". Supported formats: " + Arrays.toString(DATE_FORMATS));
        }
    }

}
