/*
 * Builds configured OkHttp clients for an Android application. The setters change fields that
 * createClient reads only when it runs, so they must be called before it. Each createClient call
 * makes a new client with its own dispatcher, cookie jar, cache and interceptor chain. Cookies go
 * through a SessionCookieJar backed by a PersistentCookieStore for the application. Every client
 * also gets a user-agent interceptor built from the installed package's version data.
 */
package com.weltetia.app.reader.tools.http.client;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.weltetia.app.reader.tools.http.cookie.SessionCookieJar;
import com.weltetia.app.reader.tools.http.cookie.store.PersistentCookieStore;
import com.weltetia.app.reader.tools.http.interceptor.HttpLoggingInterceptor;
import com.weltetia.app.reader.tools.http.interceptor.UserAgentInterceptor;
import com.weltetia.app.reader.tools.http.util.SslHelper;

import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class OkHttpClientFactory implements ClientFactory<OkHttpClient> {

    /**
     * Used by the dispatcher as both the global and the per-host limit; the timeouts below are in
     * milliseconds, so 10000 is 10 seconds.
     */
    private int maxRequests = 10;
    private long connectTimeout = 10000;
    private long readTimeout = 10000;
    private long writeTimeout = 10000;
    private Interceptor[] interceptors;

    private boolean sslEnabled = false;

    private boolean loggingEnabled = false;

    private Application application;

    public OkHttpClientFactory(Application app) {
        application = app;
    }

    private Dispatcher createDispatcher() {
        Dispatcher dispatcher = new Dispatcher();
        dispatcher.setMaxRequests(maxRequests);
        // With the same value per host, one host can take every slot, for example all 10 by
        // default.
        dispatcher.setMaxRequestsPerHost(maxRequests);
        return dispatcher;
    }

    private String buildUserAgent() {
        String ua = "";
        try {
            PackageInfo info = application.getPackageManager()
                    .getPackageInfo(application.getPackageName(), 0);
            // When package info or its version name is missing, the name is empty and the code is
            // 0, and building goes on.
            String name = info == null || TextUtils.isEmpty(info.versionName) ? "" : info.versionName;
            long code = info == null ? 0 : info.versionCode;
            String deviceVersion = android.os.Build.VERSION.RELEASE;
            // Percent-encodes the OS release so that spaces and reserved characters never appear
            // raw in the header.
            deviceVersion = URLEncoder.encode(deviceVersion);
            StringBuilder sb = new StringBuilder();
            sb.append(" JDRead ");
            sb.append(name);
            sb.append(" rv:").append(code);
            sb.append(" (android; android OS ").append(deviceVersion);
            sb.append("; zh_CN;").append("jdread-app").append(")");
            ua = sb.toString();
        } catch (Exception e) {
        }
        // Any exception while building leaves ua as the empty string it started as, and the client
        // is still created.
        return ua;

    }

    private okhttp3.Cache createCache() {
        // 10 * 1024 * 1024 = 10,485,760 bytes of HTTP response cache, kept in the application's
        // cache directory.
        return new okhttp3.Cache(application.getCacheDir(), 10 * 1024 * 1024);
    }

    public OkHttpClient createClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        builder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
        builder.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
        builder.dispatcher(createDispatcher());
        builder.retryOnConnectionFailure(true);
        // Keeps up to 10 idle connections, each for at most 180 seconds.
        builder.connectionPool(new ConnectionPool(10, 180, TimeUnit.SECONDS));
        // Constructing the jar also replaces SessionCookieJar's static store, so the newest
        // client's store serves every jar and every static helper.
        SessionCookieJar sessionCookieJar = new SessionCookieJar(new PersistentCookieStore(
                application));
        builder.cookieJar(sessionCookieJar);
        if (sslEnabled) {
            SslHelper sslHelper = new SslHelper();
            builder.sslSocketFactory(sslHelper.getSslSocketFactory(), sslHelper.getTrustManager());
            builder.hostnameVerifier(new SslHelper.HostVerifier());
        }
        builder.cache(createCache());
        // Logging is added first, so in OkHttp's chain it runs outermost and sees each request
        // before the later interceptors act on it.
        if (loggingEnabled) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(loggingInterceptor);
        }
        builder.addInterceptor(new UserAgentInterceptor(buildUserAgent()));
        if (interceptors != null) {
            for (Interceptor it : interceptors) {
                builder.addInterceptor(it);
            }
        }
        return builder.build();
    }

    public void setSslEnabled(boolean sslEnabled) {
        this.sslEnabled = sslEnabled;
    }

    public void setInterceptors(Interceptor... interceptors) {
        this.interceptors = interceptors;
    }

    public void setLoggingEnabled(boolean loggingEnabled) {
        this.loggingEnabled = loggingEnabled;
    }

    /**
     * Zero or negative values are ignored, and the previous limit stays.
     */
    public void setMaxRequests(int maxRequests) {
        if (maxRequests > 0) {
            this.maxRequests = maxRequests;
        }

    }

}
