/*
 * Forwards a WebView's chrome events (load progress, page title, full-screen custom views and
 * file-chooser requests) to the WebViewListener that the owning JdWebView returns from
 * getIWebView(). The listener is looked up again on every callback rather than cached, so a
 * listener set or replaced on the view takes effect at the next event. When it is null, the event
 * is dropped and only the base WebChromeClient behaviour runs, where a super call is made.
 */
package com.jd.app.reader.webview.client;

import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.Keep;

import com.jd.app.reader.webview.JdWebView;

/**
 * 含义：只负责处理WebView的加载进度、标题、文件上传接口，的调度处理事件；不处理任何业务逻辑；
 *
 */
@Keep
public class JdWebChromeClient extends WebChromeClient {

    /**
     * Owning view, held only to reach its current listener on each callback.
     */
    private JdWebView jdWebView;

    public JdWebChromeClient(JdWebView webView) {
        this.jdWebView = webView;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    /**
     * webview自定义view隐藏之后回调
     */
    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        // The super call runs first, so the base teardown of the custom view happens before the
        // listener is told.
        WebViewListener loadListener = jdWebView.getIWebView();
        if (loadListener != null) {
            loadListener.hideCustomView();
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        WebViewListener loadListener = jdWebView.getIWebView();
        if (loadListener != null) {
            loadListener.updateProgress(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // A null or empty title is not forwarded. The super call comes after the listener, the
        // reverse of the other callbacks.
        WebViewListener loadListener = jdWebView.getIWebView();
        if (loadListener != null) {
            if (!TextUtils.isEmpty(title)) {
                loadListener.onTitleReceived(title);
            }
        }
        super.onReceivedTitle(view, title);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        WebViewListener loadListener = jdWebView.getIWebView();
        if (loadListener != null) {
            loadListener.showCustomView(view, callback);
        }
    }

    /**
     * Returns true whether or not a listener exists, so the chooser request counts as handled.
     * Only the listener can answer filePathCallback; with no listener nothing here ever calls it.
     * fileChooserParams is not passed on.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {

        WebViewListener loadListener = jdWebView.getIWebView();
        if (loadListener != null) {
            loadListener.showFileChooser(filePathCallback);
        }

        return true;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {

        WebViewListener loadListener = jdWebView.getIWebView();
        if (loadListener != null) {
            loadListener.openFileChooser( uploadMsg);
        }

    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {

        WebViewListener loadListener = jdWebView.getIWebView();
        if (loadListener != null) {
            loadListener.openFileChooser( uploadMsg);
        }


    }

    /**
     * requestedOrientation goes only to super. The listener gets the same showCustomView call as
     * the two-argument form, so it cannot tell the two apart.
     */
    @Override
    public void onShowCustomView(View view,int requestedOrientation, CustomViewCallback callback) {
        super.onShowCustomView(view, requestedOrientation, callback);
        WebViewListener loadListener = jdWebView.getIWebView();
        if (loadListener != null) {
            loadListener.showCustomView(view, callback);
        }


    }


    /**
     * acceptType and capture are both ignored; only uploadMsg reaches the listener.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

        WebViewListener loadListener = jdWebView.getIWebView();
        if (loadListener != null) {
            loadListener.openFileChooser(uploadMsg);
        }


    }


}
