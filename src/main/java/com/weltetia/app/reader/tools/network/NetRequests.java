/*
 * Sends the app's HTTP requests through one lazily created HttpExecutor that all the static
 * methods share. Each public send method first checks connectivity and, when offline, reports
 * failure to the callback at once with code -404; otherwise it creates the client if needed and
 * hands the call on. The signing paths (getWithBody, getWithParams, postWithParams and get with a
 * RequestConfig2) set the callback's encryption flag, build a signed query through buildUrl, and
 * may transform the body. The get with a URL and post with JSON pass their arguments on as given.
 * Calls carry a tag, which getCallsByTag and cancelByTag use to find and cancel them.
 */
package com.weltetia.app.reader.tools.network;

import android.accounts.NetworkErrorException;
import android.app.Application;
import android.text.TextUtils;

import com.weltetia.app.reader.tools.base.AppConfig;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.http.HttpExecutor;
import com.weltetia.app.reader.tools.http.client.OkHttpClientFactory;
import com.weltetia.app.reader.tools.http.util.UrlParamEncoder;
import com.weltetia.app.reader.tools.net.NetRequestParams;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.sign.SignatureBuilder;
import com.weltetia.app.reader.tools.util.CollectionUtil;
import com.weltetia.app.reader.tools.util.UrlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;

public class NetRequests {

    /**
     * volatile so that the double-checked lock in ensureClient publishes a fully built executor to
     * other threads.
     */
    private static volatile HttpExecutor httpClient;
    /**
     * Fallback text, replaced once, inside ensureClient, by the network_connect_error string
     * resource when the app defines one. Failures reported before the client exists use this
     * default.
     */
    private static String networkErrorMessage = "网络连接不上，请稍后再试";

    /**
     * The outer check skips the lock once a client exists; the inner check stops two threads that
     * both saw null from building two clients. It reads resources from the base application, so
     * that application must already be available.
     */
    private static void ensureClient() {
        if (httpClient == null) {
            synchronized (NetRequests.class) {
                if (httpClient == null) {
                    Application app = BaseApplication.getBaseApplication();
                    // getIdentifier returns 0 when no such resource exists, which keeps the
                    // default message.
                    int resId = app.getResources().getIdentifier("network_connect_error", "string", app.getPackageName());
                    if (resId > 0) {
                        networkErrorMessage = app.getResources().getString(resId);
                    }
                    OkHttpClientFactory okHttpClientFactory = new OkHttpClientFactory(app);
                    okHttpClientFactory.setInterceptors(AppConfig.interceptors);
                    okHttpClientFactory.setMaxRequests(20);
                    httpClient = new HttpExecutor(okHttpClientFactory);
                }
            }
        }
    }

    /**
     * A null value yields an empty string without reaching SignatureBuilder; any other value is
     * returned as transformed by the SignatureBuilder instance's decrypt method for the
     * application.
     */
    private static String encrypt(String value) {
        if (value == null) {
            return "";
        }
        return SignatureBuilder.getInstance(BaseApplication.getJDApplication()).decrypt(value);
    }

    /**
     * Collects running calls first, then queued ones, whose request tag equals the given tag. An
     * empty or null tag gives an empty list. An exception while reading the dispatcher is printed,
     * and the calls gathered so far are returned. The client is created even when the tag is
     * empty.
     */
    public static List<Call> getCallsByTag(String tag) {
        ensureClient();
        List<Call> listResponse = new ArrayList<>();
        if (TextUtils.isEmpty(tag)) {
            return listResponse;
        }
        try {
            List<Call> tasks = httpClient.getClient().dispatcher().runningCalls();
            List<Call> waitTasks = httpClient.getClient().dispatcher().queuedCalls();
            for (Call call : tasks) {
                if (call.request() != null
                        && tag.equals(call.request().tag())) {
                    listResponse.add(call);
                }
            }
            for (Call call : waitTasks) {
                if (call.request() != null
                        && tag.equals(call.request().tag())) {
                    listResponse.add(call);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listResponse;
    }

    /**
     * Works on the snapshot returned by getCallsByTag, so a call enqueued afterwards with the same
     * tag is not cancelled.
     */
    public static void cancelByTag(String tag) {
        List<Call> listTask = getCallsByTag(tag);
        if (CollectionUtil.isCollectionEmpty(listTask)) {
            return;
        }
        try {
            for (Call call : listTask) {
                if (call != null && !call.isCanceled()) {
                    call.cancel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Backs the get that takes a URL: params and headers go to the executor as given, without
     * buildUrl signing or an encryption flag on the callback. isGet chooses between the executor's
     * get and post.
     */
    private static void dispatch(boolean isGet, String url, Map<String, String> header, Map<String, String> params, String tag, BaseParamRequest callBack) {
        Application app = BaseApplication.getBaseApplication();
        if (!NetWorkUtils.isNetworkConnected(app)) {
            // The failure is delivered synchronously on the calling thread, with -404 and empty
            // headers, and no client is created on this path.
            callBack.onFailure(-404, new Headers.Builder().build(), new NetworkErrorException(networkErrorMessage));
        } else {
            ensureClient();
            if (isGet) {
                httpClient.get(url, header, params, tag, callBack);
            } else {
                httpClient.post(url, header, params, tag, callBack);
            }
        }
    }

    public static void cancel(String tag) {
        cancelByTag(tag);
    }

    /**
     * Unlike the get that takes a URL, this one signs, because it goes through getWithParams and
     * buildUrl.
     */
    public static void get(RequestConfig2 config2, BaseParamRequest callBack) {
        getWithParams(config2, callBack);
    }

    public static void get(String url, Map<String, String> header, Map<String, String> map, String tag, BaseParamRequest callBack) {
        dispatch(true, url, header, map, tag, callBack);
    }

    /**
     * jsonData is sent as given: no signing and no body transform, and the callback's encryption
     * flag is left untouched.
     */
    public static void post(String url, String jsonData, Map<String, String> header, String tag, BaseParamRequest callBack) {
        Application app = BaseApplication.getBaseApplication();
        if (!NetWorkUtils.isNetworkConnected(app)) {
            callBack.onFailure(-404, new Headers.Builder().build(), new NetworkErrorException(networkErrorMessage));
        } else {
            ensureClient();
            httpClient.postBody(url, jsonData, header, tag, callBack);
        }
    }

    /**
     * Signs the url's path together with params through NetRequestParams, takes the base from
     * UrlUtils.switchApiServer, and joins the UTF-8 encoded parameters onto it. Returns "" when
     * url is null or has no path, and null when the encoded parameters are empty or only "?".
     */
    private static String buildUrl(String url, Map<String, String> params, boolean encrypt, BaseParamRequest callBack) {
        String result = "";
        if (url == null) return result;

        String urlPath = UrlUtils.getUrlPath(url);
        if (TextUtils.isEmpty(urlPath)) return result;

        String baseUrl = UrlUtils.switchApiServer(url);
        Application app = BaseApplication.getJDApplication();
        Map<String, String> sign = NetRequestParams.buildSignedParams(app, urlPath, params, encrypt, callBack);
        String requestParams = UrlParamEncoder.encode(sign, "UTF-8").trim();
        if (requestParams.equals("") || requestParams.equals("?")) {
            return null;
        }
        if (baseUrl.contains("?")) {
            if (baseUrl.lastIndexOf("?") != baseUrl.length() - 1) {
                baseUrl += "&";
            }
        } else {
            baseUrl += "?";
        }
        return baseUrl + requestParams;
    }

    public static void getWithBody(RequestConfig requestConfig, BaseParamRequest callBack) {
        Application app = BaseApplication.getBaseApplication();
        if (!NetWorkUtils.isNetworkConnected(app)) {
            callBack.onFailure(-404, new Headers.Builder().build(), new NetworkErrorException(networkErrorMessage));
        } else {
            ensureClient();
            // The secure flag is set on the callback before the callback is passed into signing.
            // realUrl may be "" or null and is handed on unchanged.
            callBack.setEncryption(requestConfig.secure);
            String realUrl = buildUrl(requestConfig.url, requestConfig.params, requestConfig.secure, callBack);
            // A secure request with a null body sends "" through encrypt; a non-secure one passes
            // the body on, null included.
            String body = requestConfig.secure ? encrypt(requestConfig.body) : requestConfig.body;
            httpClient.getBody(realUrl, body, requestConfig.headers, requestConfig.tag, callBack);
        }
    }

    public static void getWithParams(RequestConfig2 config2, BaseParamRequest callBack) {
        Application app = BaseApplication.getBaseApplication();
        if (!NetWorkUtils.isNetworkConnected(app)) {
            callBack.onFailure(-404, new Headers.Builder().build(), new NetworkErrorException(networkErrorMessage));
        } else {
            ensureClient();
            callBack.setEncryption(config2.secure);
            String realUrl = buildUrl(config2.url, config2.params, config2.secure, callBack);
            // Sends the signed URL with a null body; the headers and tag come from config2
            // unchanged.
            httpClient.getRequest(realUrl, null, config2.headers, config2.tag, false, callBack);
        }
    }

    public static void postWithParams(RequestData data, BaseParamRequest callBack) {
        Application app = BaseApplication.getBaseApplication();
        if (!NetWorkUtils.isNetworkConnected(app)) {
            callBack.onFailure(-404, new Headers.Builder().build(), new NetworkErrorException(networkErrorMessage));
        } else {
            ensureClient();
            callBack.setEncryption(data.secure);
            String url = buildUrl(data.url, data.params, data.secure, callBack);
            // Same rule as getWithBody: encryption alone decides whether a null body becomes "".
            // Most callers put the JSON in charset (and a tag in body).
            String json = TextUtils.isEmpty(data.charset) ? data.body : data.charset;
            String body = data.secure ? encrypt(json) : json;
            httpClient.postBody(url, body, data.headers, data.tag, callBack);
        }
    }
}
