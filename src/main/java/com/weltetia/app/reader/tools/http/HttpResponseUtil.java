package com.weltetia.app.reader.tools.http;

import okhttp3.Response;

/**
 * Response header helpers.
 */
public class HttpResponseUtil {
    /**
     * The Content-Length header, or -1 when it is missing or not a number.
     */
    public static long contentLength(Response response) {
        String value = response.header("Content-Length");
        if (value == null) {
            return -1;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
