package com.weltetia.app.reader.tools.http;

import android.text.TextUtils;

import com.weltetia.app.reader.tools.http.client.OkHttpClientFactory;
import com.weltetia.app.reader.tools.http.handler.HttpResponseHandler;
import com.weltetia.app.reader.tools.http.request.BaseRequest;
import com.weltetia.app.reader.tools.http.request.GetRequest;
import com.weltetia.app.reader.tools.http.request.JsonPostRequest;
import com.weltetia.app.reader.tools.network.HttpClient;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * The API client of NetRequests: GET with query parameters, form POST and JSON POST.
 */
public class HttpExecutor extends HttpClient {

    public HttpExecutor(OkHttpClientFactory factory) {
        super(factory.createClient());
    }

    public void get(String url, Map<String, String> headers, Map<String, String> params, String tag, HttpResponseHandler handler) {
        GetRequest request = new GetRequest();
        request.setUrl(url);
        request.setTag(tag);
        request.addHeaders(headers);
        request.addQueryParams(params);
        execute(request, handler);
    }

    /**
     * The address as given (already signed), with no re-encoding when encodeUrl is false. The
     * body is not sent: a GET carries none.
     */
    public void getRequest(String url, String body, Map<String, String> headers, String tag, boolean encodeUrl, HttpResponseHandler handler) {
        GetRequest request = new GetRequest();
        request.setUrl(url);
        request.setTag(tag);
        request.setEncodeUrl(encodeUrl);
        request.addHeaders(headers);
        execute(request, handler);
    }

    /**
     * A GET that has a body goes as a JSON POST, since HTTP GETs carry no body; without one it is
     * a plain GET.
     */
    public void getBody(String url, String body, Map<String, String> headers, String tag, HttpResponseHandler handler) {
        if (TextUtils.isEmpty(body)) {
            getRequest(url, null, headers, tag, false, handler);
        } else {
            postBody(url, body, headers, tag, handler);
        }
    }

    public void postBody(String url, String body, Map<String, String> headers, String tag, HttpResponseHandler handler) {
        JsonPostRequest request = new JsonPostRequest();
        request.setUrl(url);
        request.setTag(tag);
        request.addHeaders(headers);
        request.setBody(body == null ? "" : body);
        execute(request, handler);
    }

    /**
     * A form POST of the parameters.
     */
    public void post(final String url, Map<String, String> headers, final Map<String, String> params, String tag, HttpResponseHandler handler) {
        BaseRequest request = new BaseRequest() {
            @Override
            public Request build() {
                FormBody.Builder form = new FormBody.Builder();
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        if (entry.getKey() != null && entry.getValue() != null) {
                            form.add(entry.getKey(), entry.getValue());
                        }
                    }
                }
                return new Request.Builder().url(getUrl()).tag(getTag()).headers(buildHeaders()).post(form.build()).build();
            }
        };
        request.setUrl(url);
        request.setTag(tag);
        request.addHeaders(headers);
        execute(request, handler);
    }
}
