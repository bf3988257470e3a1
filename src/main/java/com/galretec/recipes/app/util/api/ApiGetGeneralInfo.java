/*
 * Loads general information for a language and maps the reply into generalInfos, reading date-only
 * strings in either of two layouts. The constructor fills params with fixed query values, the API
 * key and the language, then installs a response handler. On success the handler takes the first
 * element of the top-level JSON array and converts the whole object with a Gson instance that has
 * DateDeserializer registered for Date. Any exception, including a date in neither layout, calls
 * onFinishRequest(false, ...); otherwise onFinishRequest(true, ...) is called with the element's
 * JSON text.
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
import com.galretec.recipes.app.model.api.ModelGeneralInfo;
import com.radyalabs.async.AsyncHttpResponseHandler;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.apache.http.Header;

public abstract class ApiGetGeneralInfo extends BaseApi {
    /**
     * Date-only layouts, tried slash first, then dash. Because parsing may stop early, a value
     * that also carries a time still matches, and the time part is dropped, which gives midnight
     * of that day.
     */
    private static final String[] DATE_FORMATS = {
            "yyyy/MM/dd",
            "yyyy-MM-dd"
    };
    /**
     * Stays null until a reply converts without error.
     */
    protected ModelGeneralInfo generalInfos;

    public ApiGetGeneralInfo(Context context, int language) {
        super(context);
        // Called before params are filled, since the privatekey entry reads apiKey.
        getApiKey();
        ajaxType = AjaxType.GET;
        params.put("app", "recipe");
        params.put("method", "getMaster");
        params.put("content", "general");
        params.put("format", "json");
        params.put("privatekey", apiKey);
        // The language number is sent as decimal text, so 2 becomes "2".
        params.put("language", "" + language);

        responseHandler = new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String contreponse = null;
                try {
                    String rawResponse = new String(responseBody);
                    JsonArray jsonarray = new JsonParser().parse(rawResponse).getAsJsonArray();

                    // The first element of the reply array is taken as text. An empty array or a
                    // non-array body throws here, leaving contreponse null in the catch.
                    contreponse = String.valueOf(jsonarray.getAsJsonArray().get(0));
                    JsonObject jobject = new JsonParser().parse(contreponse).getAsJsonObject();
                    // This returns the same object, so the whole first element is mapped to
                    // ModelGeneralInfo rather than a named child.
                    JsonObject jObjectGeneralInfo = jobject.getAsJsonObject();

                    // The adapter applies to every Date value Gson meets while building the model.
                    GsonBuilder gsonBuilder = new GsonBuilder().registerTypeAdapter(Date.class, new DateDeserializer());
                    Gson gson = gsonBuilder.create();
                    generalInfos = gson.fromJson(jObjectGeneralInfo, ModelGeneralInfo.class);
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
     * Only the Gson instance built in onSuccess uses this class. It reads the class-wide
     * DATE_FORMATS.
     */
    private class DateDeserializer implements JsonDeserializer<Date>{

        @Override
        public Date deserialize(JsonElement json, Type type,
                                JsonDeserializationContext context) throws JsonParseException {

            for (String dateFromat : DATE_FORMATS) {
                // A new formatter is made per attempt, so no formatter state is shared. It uses
                // the default locale and time zone.
                DateFormat format = new SimpleDateFormat(dateFromat);
                try {

                    // A ParseException is thrown only when no part of the text matches the layout.
                    // The catch then moves on to the next layout.
                    return format.parse(json.getAsString());
                } catch (ParseException e) {
                    // try the next format
                }

            }
            // Reached only after every layout has failed. The exception propagates out of fromJson
            // and is caught in onSuccess, which reports failure.
            throw new JsonParseException("Unparseable date: \"" + json.getAsString()
                    + "\". Supported formats: " + Arrays.toString(DATE_FORMATS));
        }
    }

}
