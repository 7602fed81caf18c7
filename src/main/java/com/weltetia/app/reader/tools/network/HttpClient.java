package com.weltetia.app.reader.tools.network;

import com.weltetia.app.reader.tools.http.handler.HttpResponseHandler;
import com.weltetia.app.reader.tools.http.request.BaseRequest;
import com.weltetia.app.reader.tools.http.request.GetRequest;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;

/**
 * Runs requests on one OkHttpClient and reports to HttpResponseHandlers. The static request()
 * sends an API GET through NetRequests.
 */
public class HttpClient {
    protected final OkHttpClient client;

    public HttpClient(OkHttpClient client) {
        this.client = client;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public Call get(String url, HttpResponseHandler handler) {
        GetRequest request = new GetRequest();
        request.setUrl(url);
        return execute(request, handler);
    }

    /**
     * Enqueues the request; a request that cannot be built (no or a bad URL) fails at once on the
     * calling thread with code -1 and gives null.
     */
    protected Call execute(BaseRequest request, HttpResponseHandler handler) {
        Call call;
        try {
            call = client.newCall(request.build());
        } catch (RuntimeException e) {
            handler.onFailure(-1, new Headers.Builder().build(), e);
            return null;
        }
        handler.sendStatusMessage(HttpResponseHandler.START_MESSAGE);
        call.enqueue(handler);
        return call;
    }

    /**
     * A GET of an API address with the common signed parameters.
     */
    public static void request(RequestParams params, BaseParamRequest callBack) {
        RequestConfig2 config = new RequestConfig2();
        config.url = params.url;
        config.useCache = params.useCache;
        NetRequests.getWithParams(config, callBack);
    }
}
