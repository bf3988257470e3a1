// Stand-in for the async HTTP client library (radyalabs repackaging), which can't be had here:
// a plain HttpURLConnection request on a background thread, answered on the main thread.
package com.radyalabs.async;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncHttpClient {
    private static final int TIMEOUT_MS = 15000;

    // Daemon threads, so a pending request never keeps the process alive.
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, runnable -> {
        Thread thread = new Thread(runnable, "async-http");
        thread.setDaemon(true);
        return thread;
    });

    /** Sends params in the query string. */
    public void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        send("GET", url, params, handler);
    }

    /** Sends params as a form body. */
    public void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        send("POST", url, params, handler);
    }

    private void send(String method, String url, RequestParams params, AsyncHttpResponseHandler handler) {
        // Every answer is posted to the main looper, whatever thread called get or post; the
        // public library answers on the looper of the thread that created the response handler.
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            HttpURLConnection connection = null;
            try {
                String form = params == null ? "" : params.encode();
                boolean post = method.equals("POST");
                String target = post || form.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + form;

                connection = (HttpURLConnection) new URL(target).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                connection.setRequestMethod(method);
                if (post) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(form.getBytes("UTF-8"));
                    out.close();
                }

                int status = connection.getResponseCode();
                Header[] headers = headersOf(connection);
                if (status < 300) {
                    byte[] body = read(connection.getInputStream());
                    main.post(() -> handler.onSuccess(status, headers, body));
                } else {
                    byte[] body = read(connection.getErrorStream());
                    IOException error = new IOException("HTTP " + status + " " + connection.getResponseMessage());
                    main.post(() -> handler.onFailure(status, headers, body, error));
                }
            } catch (IOException e) {
                // The request is tried once and any I/O error is reported at once, while the
                // public library retries some failed connections before it gives up.
                main.post(() -> handler.onFailure(0, null, null, e));
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }

    private static Header[] headersOf(HttpURLConnection connection) {
        List<Header> headers = new ArrayList<Header>();
        for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
            // the status line comes under the null key
            if (field.getKey() == null) {
                continue;
            }
            for (String value : field.getValue()) {
                headers.add(new BasicHeader(field.getKey(), value));
            }
        }
        return headers.toArray(new Header[0]);
    }

    /** Whole stream as bytes; null for no stream. */
    private static byte[] read(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
