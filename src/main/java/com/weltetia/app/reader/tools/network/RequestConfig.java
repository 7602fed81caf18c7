/*
 * Mutable holder of one request's settings, set directly through public fields; tag starts empty.
 */
package com.weltetia.app.reader.tools.network;

import java.util.Map;

public class RequestConfig {
    public String body;
    public boolean secure;
    public Map<String, String> headers;
    public Map<String, String> params;
    public String tag = "";
    public String url;
}
