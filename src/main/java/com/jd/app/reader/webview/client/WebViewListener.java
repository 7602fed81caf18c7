package com.jd.app.reader.webview.client;

import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 含义：JDWebChromeClient和JDWebViewClient的监听接口；
 *
 */

public abstract class WebViewListener {

    /**
     * Every hook defaults to a no-op, so subclasses override only what they use. The clients call
     * hooks only when the view returns a non-null listener.
     */
    public void updateProgress(final int progress) {
    }

    public void onReceivedError(final int errorCode, final String description, final String failingUrl) {
    }

    public void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {

    }

    public void openFileChooser(final ValueCallback<Uri> callback) {

    }

    public void onInterceptRequest(final WebView view, final String url) {
    }

    public void onLoadResource(final String url) {
    }

    public void onVisibilityChanged(final boolean isVisible) {
    }

    /**
     * Default false: the listener does not take over the back action.
     */
    public boolean canHandleBack() {
        return false;
    }

    public void onPause() {
    }

    public void showFileChooser(final ValueCallback<Uri[]> callback) {

    }

    public void onLoadUrl(String url) {
    }

    public void onNetworkChanged(final boolean isNetworkAvailable) {
    }

    /**
     * Returning true stops JdWebViewClient before its own scheme matching and external launch.
     */
    public boolean shouldOverrideUrl(final WebView view, final String url) {
        return false;
    }

    public void onDestroy() {
    }

    public void onPageFinished(String url) {
    }

    public void hideCustomView() {

    }

    public void onTitleReceived(String title) {
    }

    public void onResume() {
    }

    public void onPageStarted(String url) {
    }

    /** The page asks for the event list (the user's own when isMine). */
    public void requestEvent(boolean isMine) {
    }

    /** The page asks to be loaded again. */
    public void reload() {
    }

    /** The page has finished its own refresh. */
    public void finishRefresh(String message) {
    }

    /** The page's configuration (title bar, share texts) as JSON. */
    public void onPageConfig(String config) {
    }

    public void onVipPayFinished() {
    }

    /** The page wants no title bar. */
    public void hideBar() {
    }
}
