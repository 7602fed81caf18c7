/*
 * Relays page-load events (start, finish, error, request interception) from a WebView to the
 * owning JdWebView's current listener and decides how each navigated URL is handled. The listener
 * gets the first say in shouldOverrideUrlLoading. Null and http(s) URLs are left to the WebView.
 * URLs whose prefix is in a scheme list from resources are sent to an external app as a VIEW
 * intent, and every other URL is consumed without loading. The scheme list lives in a static array
 * filled on first construction and shared by all instances.
 */
package com.jd.app.reader.webview.client;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Keep;

import com.jd.app.reader.webview.JdWebView;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.webview.R;

/**
 * 含义：只负责处理WebView的loadData,loadUrl时，所触发的事件回调。处理loadUrl之后所触发的一些监听。如之后返回页面失败，成功，客户端返回，http请求等事件的回调调度；非常简单，不处理也不加载任何业务逻辑。所有的loadUrl方法，必须由当前页面的业务指定，并不由JDWebViewClient来负责；
 *
 */
@Keep
public class JdWebViewClient extends WebViewClient {

    private static final String TAG = "JDWebViewClient";

    //允许通过外部应用打开的scheme列表
    private static String[] QUERIES_SCHEMES;
    private JdWebView jdWebView;

    public JdWebViewClient(JdWebView jdWebView) {
        this.jdWebView = jdWebView;
        // Fills the shared scheme list before any shouldOverrideUrlLoading call can need it.
        checkSchemes(jdWebView);
    }

    /**检查是否有app
     */
    public static boolean checkAPP(Context activity, String appPath) {
        // True only when the package manager resolves the package name. A null or empty name
        // returns false without a query, and NameNotFoundException leaves applicationInfo null,
        // which also gives false.
        boolean isAppExist = false;
        ApplicationInfo applicationInfo = null;
        if( appPath !=null && !appPath.equals("")){
            try {
                applicationInfo = activity.getPackageManager().getApplicationInfo(appPath, PackageManager.GET_UNINSTALLED_PACKAGES);
            } catch (PackageManager.NameNotFoundException e) {
            }
            if (applicationInfo == null) {//没安装应用
                isAppExist = false;
            } else {//安装此应用
                isAppExist = true;
            }
        }
        return isAppExist;
    }

    private static void checkSchemes(WebView webView) {

        // Loaded once per process. The first view's context supplies the array, and later
        // constructions keep it.
        if (QUERIES_SCHEMES == null) {
            QUERIES_SCHEMES = webView.getContext().getResources().getStringArray(R.array.QUERIES_SCHEMES);
        }

    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        WebViewListener loadListener = jdWebView.getIWebView();
        if (loadListener != null) {
            loadListener.onPageFinished(url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        WebViewListener loadListener = jdWebView.getIWebView();
        if (loadListener != null) {
            loadListener.onPageStarted(url);
        }
    }


    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        WebViewListener loadListener = jdWebView.getIWebView();
        if (loadListener != null) {
            loadListener.onReceivedError(errorCode, description, failingUrl);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String webResourceRequest) {
        // The listener is only notified. Its handling cannot replace the response, because the
        // base method's result is always returned.
        WebViewListener loadListener = jdWebView.getIWebView();
        if (loadListener != null) {
            loadListener.onInterceptRequest(view, webResourceRequest);
        }
        return super.shouldInterceptRequest(view, webResourceRequest);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        WebViewListener loadListener = jdWebView.getIWebView();
        // A listener returning true claims the URL outright, and the scheme logic below is
        // skipped.
        if (loadListener != null && loadListener.shouldOverrideUrl(view, url)) {
            return true;
        }

        boolean isThird = false;
        // Returning false lets the WebView load the URL itself. The null check also guards the
        // startsWith calls below.
        if (url == null || url.startsWith("http:") || url.startsWith("https:")) {
            return false;
        }

        if(QUERIES_SCHEMES != null) {
            // Plain prefix match: the first listed scheme that the URL starts with marks it for an
            // external app.
            for (String scheme : QUERIES_SCHEMES) {
                if (url.startsWith(scheme)) {
                    isThird = true;
                    break;
                }
            }
        }
        if (isThird) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK;
                // the view's context may be either.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                jdWebView.getContext().startActivity(intent);
            } catch (Exception e) {
                //加上对微信直接调起支付的适配
                if (url.startsWith("weixin://wap/pay")) {
                    // Only a failed launch of the payment URL gets a toast and a step back in
                    // history. Failures for other schemes are silent.
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "未安装微信客户端");
                    view.goBack();
                }
            }
        }
        // True for every non-http URL, launched or not, so the WebView never loads such URLs
        // itself.
        return true;
    }

    private boolean checkReceivedSsl() {
        return true;
    }

}
