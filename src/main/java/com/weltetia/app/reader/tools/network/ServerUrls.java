package com.weltetia.app.reader.tools.network;

import com.weltetia.app.reader.tools.base.AppConfig;

public abstract class ServerUrls {
    private static String jdreadApiPath;
    protected static String jdreadApiUrl;
    protected static String jdreadBaseUrl;
    protected static String jdreadH5Url;
    private static String tobApiPath;
    protected static String tobApiUrl;
    protected static String tobBaseUrl;
    protected static String tobH5Url;

    static {
        if (AppConfig.isDebug) {
            jdreadBaseUrl = "https://api.reader.example";
        } else {
            jdreadBaseUrl = "https://api.reader.example";
        }
        if (AppConfig.isDebug) {
            tobBaseUrl = "https://enterprise.reader.example";
        } else {
            tobBaseUrl = "https://enterprise.reader.example";
        }
        // Set (e.g. to http://127.0.0.1:<port>), this property points both bases at a local server.
        jdreadBaseUrl = System.getProperty("reader.api.base", jdreadBaseUrl);
        tobBaseUrl = System.getProperty("reader.api.base", tobBaseUrl);
        jdreadApiPath = "/jdread/api/";
        jdreadApiUrl = jdreadBaseUrl + jdreadApiPath;
        jdreadH5Url = jdreadBaseUrl + "/h5/";
        tobApiPath = "/tob/api/";
        tobApiUrl = tobBaseUrl + tobApiPath;
        tobH5Url = tobBaseUrl + "/h5/tob/";
    }
    /** The pay service's gateway (WeChat pay); the same property points it at a local server. */
    public static final String paymentUrl = System.getProperty("reader.api.base", "https://payment.example") + "/index.action";
    /** The local server the property named when the bases were set, or null. */
    private static final String localBase = System.getProperty("reader.api.base");

    /** A service's own address ending in "/" (the reading report's); the same property points it at a local server. */
    public static String serviceUrl(String url) {
        return localBase == null ? url : localBase + "/";
    }

    /** A file host's address (a font's); the same property points it at a local server, keeping its path and query. */
    public static String fileUrl(String url) {
        return localBase == null || url == null ? url : localBase + url.replaceFirst("^\\w+://[^/]+", "");
    }
}
