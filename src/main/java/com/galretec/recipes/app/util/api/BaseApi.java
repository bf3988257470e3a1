package com.galretec.recipes.app.util.api;

import android.content.Context;

import com.galretec.recipes.R;
import com.radyalabs.async.AsyncHttpClient;
import com.radyalabs.async.AsyncHttpResponseHandler;
import com.radyalabs.async.RequestParams;

/**
 * Base of every Api* call. A subclass fills ajaxType, params and responseHandler in its
 * constructor; the caller then runs executeAjax(). The client answers responseHandler on the
 * main thread, and the handler reports through onFinishRequest.
 */
public abstract class BaseApi {

	public enum AjaxType {
		GET, POST
	}

	protected Context context;
	protected AjaxType ajaxType;
	protected RequestParams params = new RequestParams();
	protected String apiKey;
	protected AsyncHttpResponseHandler responseHandler;

	/**
	 * Only keeps the context; nothing is sent until executeAjax().
	 */
	public BaseApi(Context context) {
		this.context = context;
	}

	/**
	 * Reads the key from the api_key setting into apiKey.
	 */
	public String getApiKey() {
		apiKey = context.getString(R.string.api_key);
		return apiKey;
	}

	/**
	 * Sends params to the api_base_url setting: in the query for GET, as a form body for POST.
	 */
	public void executeAjax() {
		String url = context.getString(R.string.api_base_url);
		AsyncHttpClient client = new AsyncHttpClient();
		if (ajaxType == AjaxType.POST) {
			client.post(url, params, responseHandler);
		} else {
			client.get(url, params, responseHandler);
		}
	}

	public abstract void onFinishRequest(boolean success, String returnItem);
}
