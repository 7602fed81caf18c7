package com.jd.app.reader.login.regist;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.weltetia.app.reader.login.R;
import com.weltetia.app.reader.res.views.CommonTopBarView;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.util.ToastUtils;

/**
 * Registers an account by phone number on the sign-in service's web page. The page's way back to
 * the login page ends this screen, and the user signs in with the new account.
 */
public class LGPhoneRegisterActivity extends BaseActivity implements CommonTopBarView.TopBarViewListener {
    private static final String REGISTER_URL = "https://passport.example/cgi-bin/m/mreg?show_title=0&appid=103&returnurl=http%3a%2f%2fwjlogina%3fstatus%3dtrue%26action%3dregister";
    private static final String LOGIN_PAGE = "https://passport.example/user/login.action";

    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.login_forget_password);

        CommonTopBarView topBar = findViewById(R.id.mTopBarView);
        topBar.setTitle("手机号注册");
        topBar.setTopBarViewListener(this);
        progressBar = findViewById(R.id.progress);

        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSavePassword(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (TextUtils.isEmpty(url)) {
                    return true;
                }
                if (url.contains(LOGIN_PAGE) || url.startsWith("http://wjlogina")) {
                    ToastUtils.showToastThrottled(getApplication(), "注册成功，请登录");
                    finish();
                    return true;
                }
                view.loadUrl(url);
                return true;
            }
        });
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.loadUrl(REGISTER_URL);
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }

    @Override
    public void onRightClick(View v) {
    }
}
