/*
 * Builds a GET request for one author's details and turns the reply into a ModelAuthorDetail. The
 * constructor fills params with fixed query values plus the author id, language and paging window,
 * then installs a response handler. On success the handler takes the first element of the
 * top-level JSON array, maps its "Author" object into authorDetail and calls onFinishRequest(true,
 * ...). A parse error or an HTTP failure calls onFinishRequest(false, ...) instead. The class is
 * abstract, so it is used through a subclass, and authorDetail is set only once the success
 * callback has run.
 */
package com.galretec.recipes.app.util.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.galretec.recipes.app.model.api.ModelAuthorDetail;
import com.radyalabs.async.AsyncHttpResponseHandler;

import org.apache.http.Header;

public abstract class ApiGetAuthorDetail extends BaseApi {
    /**
     * Null until a successful reply is parsed. It stays null if the first element has no "Author"
     * object, because Gson returns null for a null element.
     */
    protected ModelAuthorDetail authorDetail;

    public ApiGetAuthorDetail(Context context, int language, int authorid,
                              int start, int offset) {
        super(context);
        // Called before the params are filled, because the privatekey entry below reads apiKey.
        getApiKey();

        //MODE
        ajaxType = AjaxType.GET;
        //PARAM
        params.put("app", "recipe");
        params.put("method", "getBookAndRecipe");
        params.put("content", "authorbyid");
        params.put("format", "json");
        // Numbers are sent as decimal text, so authorid 42 becomes contentid "42". Language, start
        // and offset are converted the same way.
        params.put("contentid", "" + authorid);
        params.put("language", "" + language);
        params.put("privatekey", apiKey);
        params.put("start", "" + start);
        params.put("offset", "" + offset);


        //RESPONSE
        responseHandler = new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                String contreponse = null;
                try {
                    String rawResponse = new String(responseBody);
                    JsonArray jsonarray = new JsonParser().parse(rawResponse)
                            .getAsJsonArray();

                    // Takes the first array element as JSON text, so [{"Author":{...}}] gives
                    // {"Author":{...}}. An empty array throws here, and the catch then reports
                    // failure with a null text.
                    contreponse = String.valueOf(jsonarray.getAsJsonArray()
                            .get(0));
                    JsonObject jobject = new JsonParser().parse(contreponse)
                            .getAsJsonObject().getAsJsonObject("Author");

                    final Gson gson = new GsonBuilder().create();
                    authorDetail = gson.fromJson(jobject,
                            ModelAuthorDetail.class);
                    onFinishRequest(true, contreponse);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFinishRequest(false, contreponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                String contreponse = null;
                if (responseBody != null) {
                    contreponse = new String(responseBody);
                }
                // The error body, when there is one, is passed on as text. With no body the text
                // is null.
                onFinishRequest(false, contreponse);

            }
        };
    }
}
