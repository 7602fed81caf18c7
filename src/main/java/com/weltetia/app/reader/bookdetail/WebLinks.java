package com.weltetia.app.reader.bookdetail;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;

/** Opens a link of the about page (an author's or a publisher's page) in the web screen. */
final class WebLinks {
    private WebLinks() {
    }

    static void open(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        ActivityLauncher.startActivity(activity, ActivityTag.JD_WEBVIEW_ACTIVITY, bundle);
    }
}
