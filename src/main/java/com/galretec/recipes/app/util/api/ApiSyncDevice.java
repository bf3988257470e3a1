/*
 * Registers the current device, by id and name, under the user's email with the sync endpoint and
 * maps the reply into a ModelDeviceSync. Unlike the other sync calls, it maps the whole first
 * element of the reply array rather than a nested result object. It also gives Gson a custom Date
 * reader, which tries a fixed list of patterns in order. A date that matches none of them makes
 * the parse throw, so onFinishRequest reports false instead of true.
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
import com.galretec.recipes.app.model.api.ModelDeviceSync;
import com.radyalabs.async.AsyncHttpResponseHandler;
import com.radyalabs.irfan.util.AppUtility;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.apache.http.Header;

public abstract class ApiSyncDevice extends BaseApi {

    /**
     * Null until a successful parse assigns it just before onFinishRequest(true, ...).
     */
    protected ModelDeviceSync deviceSync;

    /**
     * An inner class, so it can read DATE_FORMATS; a fresh instance is made for each reply.
     */
    private class DateDeserializer implements JsonDeserializer<Date> {
        @Override
        public Date deserialize(JsonElement jsonElement, Type typeOF,
                                JsonDeserializationContext context) throws JsonParseException {
            // The first pattern that parses wins. A value with dashes fails the slash pattern at
            // its first separator and is then read by the second pattern.
            for (String format : DATE_FORMATS) {
                try {
                    // A new SimpleDateFormat is built on each try because instances keep mutable
                    // state. It uses the default locale and time zone and only needs a matching
                    // prefix of the text. A non-string JSON value throws something other than
                    // ParseException, which escapes this loop.
                    return new SimpleDateFormat(format).parse(jsonElement.getAsString());
                } catch (ParseException e) {
                    // try the next format
                }
            }
            // Gson passes this out of fromJson, and the outer catch in onSuccess turns it into a
            // failure report.
            throw new JsonParseException("Unparseable date: \"" + jsonElement.getAsString()
                    + "\". Supported formats: " + Arrays.toString(DATE_FORMATS));
        }
    }

    /**
     * here i used two date formats
     */
    private static final String[] DATE_FORMATS = new String[] {
            "yyyy/MM/dd HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss"
    };

    public ApiSyncDevice(Context context, String mEmail, String deviceID, String deviceName) {
        super(context);
        // Must run before apiKey is copied into params.
        getApiKey();
        ajaxType = AjaxType.GET;

        params.put("app", "recipe");
        params.put("method", "putMyTran4Sync");
        params.put("content", "deviceinfosync");
        params.put("email", mEmail);
        params.put("format", "json");

        params.put("privatekey", apiKey);
        params.put("deviceid", deviceID);
        params.put("devname", deviceName);

        responseHandler = new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] content) {
                String response = null;
                {
                    try {
                        String responseApi = new String(content);

                        JsonElement jelement = new JsonParser().parse(responseApi);
                        JsonArray jsonArray = jelement.getAsJsonArray();

                        // An empty array or a null body throws before this is set, so failure is
                        // reported with a null response.
                        response = String.valueOf(jsonArray.getAsJsonArray().get(0));

                        JsonObject jobject = new JsonParser().parse(response).getAsJsonObject();
                        // This returns jobject itself, so the full object is mapped.
                        JsonObject jsonObject = jobject.getAsJsonObject();

                        AppUtility.logD("APIGetRecipeDetil", "JSON DEVICE = "+ jsonObject);

                        GsonBuilder gsonBuilder = new GsonBuilder();
                        // Applies to every Date value Gson meets while mapping, not only top-level
                        // fields.
                        gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer());
                        Gson gson = gsonBuilder.create();

                        deviceSync = gson.fromJson(jsonObject, ModelDeviceSync.class);

                        onFinishRequest(true, response);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        onFinishRequest(false, response);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] content,
                                  Throwable error) {
                String response = null;
                // When there is no error body, onFinishRequest gets a null response.
                if (content != null)
                    response = new String(content);
                onFinishRequest(false, response);
            }
        };

    }

}
