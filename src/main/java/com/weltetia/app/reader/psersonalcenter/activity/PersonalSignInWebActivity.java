/*
 * Web view screen that, on each resume after a pause, runs the page's JavaScript refresh function,
 * as long as the login token is valid and no pull refresh is in progress.
 */
package com.weltetia.app.reader.psersonalcenter.activity;

import com.jd.app.reader.webview.JdWebViewActivity;
import com.weltetia.app.reader.data.account.UserManager;

public class PersonalSignInWebActivity extends JdWebViewActivity {

    /**
     * Starts as true and is set true again on every pause.
     */
    private boolean isNeedRefresh = true;

    @Override
    protected void onPause() {
        super.onPause();
        isNeedRefresh = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped while a pull refresh is already running or when there is no valid login token.
        if (isNeedRefresh && UserManager.getInstance().hasValidToken() && !refreshLayout.isRefreshing()) {
            webView.loadUrl("javascript:refresh()");
        }
    }

}
