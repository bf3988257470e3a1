/*
 * Links the user's email to a device id through the sync endpoint and maps the reply into a
 * ModelEmailSync. The constructor only fills params and installs the handler. On success the first
 * element of the reply array is re-parsed as an object, and its SycnResult member is mapped before
 * onFinishRequest(true, ...) runs. Any exception while parsing reports false instead.
 */
package com.galretec.recipes.app.util.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.galretec.recipes.app.model.api.ModelEmailSync;
import com.radyalabs.async.AsyncHttpResponseHandler;

import org.apache.http.Header;

public abstract class ApiSyncEmail extends BaseApi {

    /**
     * Null until a successful parse assigns it just before onFinishRequest(true, ...).
     */
    protected ModelEmailSync modelEmailSync;

    public ApiSyncEmail(Context context, String mEmail, String deviceID) {
        super(context);
        // Must run before apiKey is copied into params.
        getApiKey();
        ajaxType = AjaxType.GET;

        params.put("app", "recipe");
        params.put("method", "putMyTran4Sync");
        params.put("content", "useremailsync");
        params.put("format", "json");

        params.put("email", mEmail);
        params.put("privatekey", apiKey);
        params.put("deviceid", deviceID);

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
                        // The key is read exactly as spelled; if it is absent, Gson maps the null
                        // tree to a null model and success is still reported.
                        JsonObject syncResult = jobject.getAsJsonObject("SycnResult");

                        Gson gson = new GsonBuilder().create();

                        modelEmailSync = gson.fromJson(syncResult, ModelEmailSync.class);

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
