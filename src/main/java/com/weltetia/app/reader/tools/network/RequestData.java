/*
 * Plain public-field holder for one request's URL, headers, parameters, body, tag, SSL flag and
 * charset; charset and tag default to empty.
 */
package com.weltetia.app.reader.tools.network;

import java.util.Map;

public class RequestData {
    public String charset = "";

    public Map<String,String> headers;

    public String  url;

    public boolean secure;            //是否SSL加密
    public Map<String,String> params;

    public String body;

    public String tag = "";
}
