package com.weltetia.app.reader.tools.network;

/**
 * An API GET for HttpClient.request: its address, the API path it signs, and whether a cached
 * answer may serve it.
 */
public class RequestParams {
    public String url;
    public String apiPath;
    public boolean useCache;
}
