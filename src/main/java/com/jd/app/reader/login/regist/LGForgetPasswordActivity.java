/*
 * Shows a password-recovery web page in a WebView with a top bar whose left button closes the
 * screen. The WebViewClient follows the flow by watching URLs. Some intermediate pages switch
 * showToastOnSuccess on or off. Reaching the login page ends the flow, showing a success toast
 * only if the flag is still on, then finishing. "tel:" links go to PhoneDialer, and every other
 * URL is loaded in the same WebView. The window is marked secure, so its content is kept out of
 * screenshots and non-secure displays.
 */
package com.jd.app.reader.login.regist;

import toast.safe.compat.util.ToastHelper;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jd.app.reader.login.utils.PhoneDialer;
import com.weltetia.app.reader.login.R;
import com.weltetia.app.reader.res.views.CommonTopBarView;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.base.BaseApplication;

public class LGForgetPasswordActivity extends BaseActivity implements CommonTopBarView.TopBarViewListener {

    private WebView webView;
    private ProgressBar progressBar;
    private CommonTopBarView topBar;
    private String url = null;
    /**
     * Set by intermediate recovery pages and read only when the login page is reached. The last
     * matching page visited decides whether the success toast appears.
     */
    boolean showToastOnSuccess = true;
    private class LoginWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // The progress bar is shown from page start to page finish.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Returning true with no load makes an empty URL do nothing.
            if (TextUtils.isEmpty(url)) {
                return true;
            }
            // Matching uses contains, so the login URL counts anywhere in the string, for example
            // with a query appended.
            if (url.contains("https://passport.example/user/login.action")) {
                if (showToastOnSuccess) {
                    Toast toast = Toast.makeText(LGForgetPasswordActivity.this, LGForgetPasswordActivity.this.getResources().getString(R.string.login_pwd_set_success), Toast.LENGTH_SHORT);
                    ToastHelper.show(toast);
                }
                finish();
                return true;
            } else if (url.contains("https://passport.example/cgi-bin/ml/mfindpwdnoset")) {
                showToastOnSuccess = false;
            } else if (url.contains("https://passport.example/cgi-bin/ml/findpwd_need_rebind")) {
                showToastOnSuccess = false;
            } else if (url.contains("https://passport.example/cgi-bin/ml/mfindpwdhistoryreceiver")) {
                // Visiting this page after one of the two above turns the toast back on.
                showToastOnSuccess = true;
            } else if (url.toLowerCase().startsWith("tel:")) {
                try {
                    PhoneDialer.dial(url, BaseApplication.getJDApplication());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning true stops the WebView from trying to load the tel: URL itself, even
                // if dialing failed.
                return true;
            }

            // All other URLs stay inside this WebView rather than opening an external browser.
            webView.loadUrl(url);
            return true;
        }

    }
    private void initWebSettings() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(true);
        settings.setSavePassword(false);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // LOAD_NO_CACHE makes every page come from the network, so the app-cache settings above do
        // not serve pages.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE is added before the content is set, so the page is never shown without it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.login_forget_password);

        topBar = findViewById(R.id.mTopBarView);
        topBar.setTitle("忘记密码");
        topBar.setTopBarViewListener(this);

        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.progress);
        initWebSettings();
        webView.getSettings().setJavaScriptEnabled(true);
        url = "https://passport.example/cgi-bin/m/mfindpwd?show_title=0&appid=103&returnurl=http%3a%2f%2fwjlogina%3fstatus%3dtrue%26action%3dlogin";

        webView.loadUrl(url);
        webView.setWebViewClient(new LoginWebViewClient());

        // Removes the searchBoxJavaBridge_ object that some older WebView versions expose to page
        // scripts.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }

    @Override
    public void onRightClick(View v) {

    }
}
