// Stand-in for the async HTTP client library (radyalabs repackaging), which can't be had here:
// request parameters, kept in insertion order and sent as text.
package com.radyalabs.async;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    private final Map<String, String> values = new LinkedHashMap<String, String>();

    /** A null value is not added. */
    public void put(String key, String value) {
        if (value != null) {
            values.put(key, value);
        }
    }

    public void put(String key, int value) {
        values.put(key, String.valueOf(value));
    }

    /** A null value is not added; anything else is sent as its text. */
    public void put(String key, Object value) {
        if (value != null) {
            values.put(key, String.valueOf(value));
        }
    }

    /** application/x-www-form-urlencoded text, UTF-8. */
    String encode() throws UnsupportedEncodingException {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return text.toString();
    }
}
