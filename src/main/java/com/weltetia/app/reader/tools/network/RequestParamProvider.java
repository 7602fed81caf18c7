package com.weltetia.app.reader.tools.network;

import java.util.Map;

/**
 * Adds a request's own parameters to the common ones before they are signed.
 */
public interface RequestParamProvider {
    void putParam(Map<String, String> params);
}
