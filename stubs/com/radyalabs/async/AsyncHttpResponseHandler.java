// Stand-in for the async HTTP client library (radyalabs repackaging), which can't be had here:
// the callback type that AsyncHttpClient answers on the main thread.
package com.radyalabs.async;

import org.apache.http.Header;

public abstract class AsyncHttpResponseHandler {

    public AsyncHttpResponseHandler() {
    }

    /** Called for a status below 300. */
    public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

    /** Called for a status of 300 or more, or with status 0 and no headers or body when the request failed. */
    public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);
}
