package com.weltetia.app.reader.logo.report;

import android.text.TextUtils;

import com.weltetia.app.reader.logo.request.RecordSplashAdShowEvent;
import com.weltetia.app.reader.router.data.RequestDispatcher;

/**
 * Counts the splash ad's shows and taps in the local record, which GetSplashImageAction uses to
 * rotate the ads.
 */
public class SplashReporter {

    public static void reportClick(String linkId) {
        if (TextUtils.isEmpty(linkId)) {
            return;
        }
        RequestDispatcher.dispatch(new RecordSplashAdShowEvent(linkId));
    }
}
