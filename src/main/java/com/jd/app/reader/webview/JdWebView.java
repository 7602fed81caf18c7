package com.jd.app.reader.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.jd.app.reader.webview.bridge.WebViewBridge;
import com.jd.app.reader.webview.client.JdWebChromeClient;
import com.jd.app.reader.webview.client.JdWebViewClient;
import com.jd.app.reader.webview.client.WebViewListener;
import com.weltetia.app.reader.tools.base.CoreActivity;

/**
 * The app's WebView: JavaScript on, the app's view and chrome clients, which hand page events to
 * the listener set with {@link #setIWebView}, and, inside an app screen, the JS bridge under
 * {@link WebViewBridge#interfaceNameString} through which a page opens app screens.
 */
public class JdWebView extends WebView {
    private WebViewListener webViewListener;

    public JdWebView(Context context) {
        super(context);
        init(context);
    }

    public JdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public JdWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void init(Context context) {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        removeJavascriptInterface("searchBoxJavaBridge_");
        setWebViewClient(new JdWebViewClient(this));
        setWebChromeClient(new JdWebChromeClient(this));
        if (context instanceof CoreActivity) {
            addJavascriptInterface(new WebViewBridge((CoreActivity) context, this), WebViewBridge.interfaceNameString);
        }
    }

    public void setIWebView(WebViewListener listener) {
        this.webViewListener = listener;
    }

    public WebViewListener getIWebView() {
        return webViewListener;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webViewListener != null) {
            webViewListener.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webViewListener != null) {
            webViewListener.onResume();
        }
    }

    @Override
    public void loadUrl(String url) {
        if (webViewListener != null) {
            webViewListener.onLoadUrl(url);
        }
        super.loadUrl(url);
    }

    @Override
    public void destroy() {
        if (webViewListener != null) {
            webViewListener.onDestroy();
        }
        webViewListener = null;
        super.destroy();
    }
}
