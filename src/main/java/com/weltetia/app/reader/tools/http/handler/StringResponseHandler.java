/*
 * Reads a successful response body fully as a string and passes it, with the status and headers,
 * to onSuccess.
 */
package com.weltetia.app.reader.tools.http.handler;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Response;

/**
 * StringResponseHandler，用String解释网络返回数据
 **/
public abstract class StringResponseHandler extends HttpResponseHandler {

    public abstract void onSuccess(int code, Headers headers, String json);

    @Override
    public void doResponse(Call request, Response response) throws IOException {
        // Called on the network thread, not the main looper.
        onSuccess(response.code(), response.headers(), response.body().string());
    }

}
