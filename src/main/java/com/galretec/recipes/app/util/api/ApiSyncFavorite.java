/*
 * Sends one favorite recipe, given by its content id, to the sync endpoint with the user's email
 * and device id, and maps the reply into a ModelFavoriteSync. The constructor only fills params
 * and installs the handler. On success the first element of the reply array is re-parsed as an
 * object, and its SycnResult member is mapped before onFinishRequest(true, ...) runs. Any parse
 * error reports false, with the first element's text if it was already read.
 */
package com.galretec.recipes.app.util.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.galretec.recipes.app.model.api.ModelFavoriteSync;
import com.radyalabs.async.AsyncHttpResponseHandler;

import org.apache.http.Header;

public abstract class ApiSyncFavorite extends BaseApi {

    /**
     * Null until a successful parse assigns it just before onFinishRequest(true, ...).
     */
    protected ModelFavoriteSync modelFavoriteSync;

    public ApiSyncFavorite(Context context, String contentID, String mEmail, String deviceID) {
        super(context);
        // Must run before apiKey is copied into params.
        getApiKey();
        ajaxType = AjaxType.GET;

        params.put("app", "recipe");
        params.put("method", "putMyTran4Sync");
        params.put("content", "favoriterecipesync");
        params.put("format", "json");

        // Passed on unchanged as text, unlike the numeric ids other sync calls convert.
        params.put("contentid", contentID);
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
                        // The key is read exactly as spelled; if it is absent, the model becomes
                        // null while success is still reported.
                        JsonObject syncResult = jobject.getAsJsonObject("SycnResult");

                        Gson gson = new GsonBuilder().create();

                        modelFavoriteSync = gson.fromJson(syncResult, ModelFavoriteSync.class);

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
