package com.weltetia.app.reader.tools.http;

import com.weltetia.app.reader.tools.network.HttpClient;

import okhttp3.OkHttpClient;

/**
 * An HttpClient over an OkHttpClient made elsewhere (the image loader's).
 */
public class HttpClientWrapper extends HttpClient {
    public HttpClientWrapper(OkHttpClient client) {
        super(client);
    }
}
