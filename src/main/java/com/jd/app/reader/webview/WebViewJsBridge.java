package com.jd.app.reader.webview;

/**
 * What a page calls on the object the app adds under the bridge's interface name.
 */
public interface WebViewJsBridge {
    /** A JSON {"pageType": ..., "parameter": {...}} naming the app screen or action. */
    void goToAppPage(String jsonData);

    /** The page asks for the event list (the user's own when isMine). */
    void requestEvent(boolean isMine);
}
