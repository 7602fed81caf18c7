// Stand-in for the login SDK's HttpRequestConfig: a built request, sent by execute().
package jd.wjlogin_sdk.net;

import android.util.Pair;

public class HttpRequestConfig {
    private final HttpRequest request;

    HttpRequestConfig(HttpRequest request) {
        this.request = request;
    }

    public String getUrl() {
        return request.url;
    }

    public Pair<Integer, byte[]> execute() throws NetworkException {
        return request.send().getResponse();
    }
}
