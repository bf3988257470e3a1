/*
 * Builds a GET request that searches recipes by keyword, one page at a time, and turns the reply
 * into ModelRecipe objects. The constructor only fills the inherited params map and installs a
 * response handler, and the request itself is sent through inherited members. On success the body
 * must be a JSON array whose first element is an object with a RecipeSearchResult array. Each
 * entry of that array becomes a ModelRecipe in listRecipe before onFinishRequest(true, ...) runs,
 * and every other path ends in onFinishRequest(false, ...).
 */
package com.galretec.recipes.app.util.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.galretec.recipes.app.model.api.ModelRecipe;
import com.radyalabs.async.AsyncHttpResponseHandler;
import com.radyalabs.irfan.util.AppUtility;

import java.util.ArrayList;

import org.apache.http.Header;

public abstract class ApiSearchRecipe extends BaseApi {

    /**
     * Filled on success before onFinishRequest(true, ...) runs; it is not cleared here, so a
     * second successful reply on the same instance appends to the earlier results.
     */
    protected ArrayList<ModelRecipe> listRecipe = new ArrayList<ModelRecipe>();

    public ApiSearchRecipe(Context context, String keyWord, int start, int offset, int lang, String mEmail) {
        super(context);
        // Must run before the privatekey param below reads apiKey.
        getApiKey();
        ajaxType = AjaxType.GET;

        params.put("app", "recipe");
        params.put("method", "getBookAndRecipe");
        params.put("content", "recipesearch");
        params.put("format", "json");
        // Numbers are sent as decimal text, so start 20 becomes "20".
        params.put("start", start+"");
        params.put("offset", offset+"");
        params.put("contentid", keyWord);
        params.put("privatekey", apiKey);
        params.put("language", lang+"");
        params.put("email", mEmail);


        responseHandler = new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] content) {
                String response = null;
                {
                    try {
                        // A null body throws here, and the outer catch then reports failure with a
                        // null response.
                        String responseApi = new String(content);

                        JsonElement jelement = new JsonParser().parse(responseApi);
                        JsonArray jsonArray = jelement.getAsJsonArray();

                        // The first element's JSON text, not the whole body, is what
                        // onFinishRequest receives; an empty array throws here before response is
                        // set.
                        response = String.valueOf(jsonArray.getAsJsonArray().get(0));

                        JsonObject jobject = new JsonParser().parse(response).getAsJsonObject();
                        // A missing key yields null, and jarray.size() below then throws into the
                        // outer catch.
                        JsonArray jarray = jobject.getAsJsonObject().getAsJsonArray("RecipeSearchResult");

                        AppUtility.logD("APIGetRecipeResult", "KEYWORD = " + keyWord);
                        AppUtility.logD("APIGetRecipeResult", "JSON = "+ jarray);

                        Gson gson = new GsonBuilder().create();
                        for(int i = 0; i< jarray.size(); i++) {
                            // A bad entry is skipped on its own, while the rest are still added
                            // and the request still counts as success.
                            try{
                                ModelRecipe modelRecipe = gson.fromJson(jarray.get(i), ModelRecipe.class);

                                listRecipe.add(modelRecipe);
                            } catch(Exception e) {
                                e.printStackTrace();
                            }
                        }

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
