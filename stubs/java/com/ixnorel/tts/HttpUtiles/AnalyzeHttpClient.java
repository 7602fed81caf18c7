// Stand-in for the speech SDK's usage-statistics upload (the SDK and its statistics server are
// not served): the figures are logged instead of sent.
package com.ixnorel.tts.HttpUtiles;

import com.ixnorel.tts.JDLogProxy;

public class AnalyzeHttpClient {

    public static void uploadSynthesizeCount(long count) {
        JDLogProxy.i("AnalyzeHttpClient", "synthesizeCount=" + count);
    }

    public static void report(String info) {
        JDLogProxy.i("AnalyzeHttpClient", "report=" + info);
    }
}
