package com.weltetia.app.reader.tools.net;

import android.content.Context;

import java.util.Map;

/**
 * The common request parameters that web pages get, without empty entries.
 */
public class CommonParams {
    public static Map<String, String> getParams(Context context) {
        return NetRequestParams.getCleanCommonParams(context);
    }
}
