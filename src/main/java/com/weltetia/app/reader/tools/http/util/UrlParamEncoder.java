package com.weltetia.app.reader.tools.http.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Query strings: {a=1, b=x y} gives "a=1&b=x+y" (keys and values URL-encoded; a null value is
 * sent empty, a null key skipped). No or an empty map gives "".
 */
public class UrlParamEncoder {
    public static String encode(Map<String, String> params, String charset) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encodeValue(entry.getKey(), charset)).append('=')
                    .append(encodeValue(entry.getValue() == null ? "" : entry.getValue(), charset));
        }
        return sb.toString();
    }

    private static String encodeValue(String value, String charset) {
        try {
            return URLEncoder.encode(value, charset);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
