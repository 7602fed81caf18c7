/*
 * Plain public-field holder for one request's URL, headers, parameters, body, tag, SSL and cache
 * flags; tag defaults to empty.
 */
package com.weltetia.app.reader.tools.network;

import java.util.Map;

public class RequestConfig2 {
    public Map<String,String> headers;
    public String  url;
    public boolean secure;            //是否SSL加密
    public Map<String,String> params;
    public String body;
    public String tag = "";
    public boolean useCache;
}
