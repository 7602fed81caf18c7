/*
 * Request base class that collects request parameters in one map. putParam merges caller maps into
 * it and ignores null, and getRequestParam hands back that same map rather than a copy.
 */
package com.weltetia.app.reader.tools.network;

import java.util.HashMap;
import java.util.Map;

public abstract  class BaseParamRequest extends EncryptableResponseHandler implements RequestParamProvider {

    private Map<String, String> requestParam = new HashMap<>();

    public Map<String, String> getRequestParam() {
        return requestParam;
    }

    public void putParam(Map<String, String> params) {
        if (params != null) {
            requestParam.putAll(params);
        }
    }
}
