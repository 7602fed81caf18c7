package com.weltetia.app.reader.tools.http;

import com.weltetia.app.reader.tools.http.client.OkHttpClientFactory;
import com.weltetia.app.reader.tools.http.handler.FileResponseHandler;
import com.weltetia.app.reader.tools.http.request.GetRequest;
import com.weltetia.app.reader.tools.network.HttpClient;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Dispatcher;

/**
 * The download client: GETs a file into a FileResponseHandler.
 */
public class JdHttpClient extends HttpClient {

    public JdHttpClient(OkHttpClientFactory factory) {
        super(factory.createClient());
    }

    public Dispatcher getDispatcher() {
        return client.dispatcher();
    }

    /**
     * encodeUrl re-encodes the address as ASCII first (see GetRequest).
     */
    public Call downloadFile(String url, Map<String, String> params, Map<String, String> headers, String tag,
                             boolean encodeUrl, FileResponseHandler handler) {
        GetRequest request = new GetRequest();
        request.setUrl(url);
        request.setTag(tag);
        request.setEncodeUrl(encodeUrl);
        request.addQueryParams(params);
        request.addHeaders(headers);
        return execute(request, handler);
    }

    /**
     * The address is sent as given.
     */
    public Call downloadFileDirect(String url, Map<String, String> params, Map<String, String> headers, String tag,
                                   FileResponseHandler handler) {
        return downloadFile(url, params, headers, tag, false, handler);
    }
}
