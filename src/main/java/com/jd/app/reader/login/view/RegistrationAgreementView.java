/*
 * Shows the registration agreement page in a web view, with an empty-state layout covering it
 * while loading or after a failure. The web view callbacks are posted to the empty layout and
 * drive a loadFailed flag. An error switches to a local error page and a reload prompt, and a
 * finished page hides the cover only when no failure is flagged. Tapping the prompt clears the
 * flag and reloads. When the web view reports itself visible, this view hides and calls the
 * AgreeListener set by setOnClick; when it reports itself hidden, the hosting Activity is
 * finished.
 */
package com.jd.app.reader.login.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.jd.app.reader.webview.JdWebView;
import com.jd.app.reader.webview.client.WebViewListener;
import com.weltetia.app.reader.login.R;
import com.weltetia.app.reader.res.views.EmptyLayout;
import com.weltetia.app.reader.tools.network.ApiUrls;

public class RegistrationAgreementView extends RelativeLayout {
    private JdWebView webView;
    private EmptyLayout emptyLayout;
    private Context context;
    private View rootView;
    private AgreeListener agreeListener;
    /**
     * Set by an error and cleared only by the reload tap, so the finish of the local error page
     * does not hide the no-data state.
     */
    private boolean loadFailed;

    public interface AgreeListener {
        void onAgree();
    }

    public RegistrationAgreementView(Context context) {
        super(context);
        initView(context);
    }

    public RegistrationAgreementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RegistrationAgreementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Must be set before the page reports itself visible, because onVisibilityChanged calls the
     * listener without a null check.
     */
    public void setOnClick(AgreeListener agreeListener){
        this.agreeListener = agreeListener;
    }


    private void initView(Context context) {
        this.context = context;
        rootView = View.inflate(this.context, R.layout.login_view_registration_agreement, this);
        webView = rootView.findViewById(R.id.mJdWebView);
        emptyLayout = rootView.findViewById(R.id.mEmptyLayout);

        // Colour 0 is fully transparent, so the layout behind the web view shows through.
        webView.setBackgroundColor(0);
        webView.requestFocus();
        webView.setFocusableInTouchMode(true);
        emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
        webView.loadUrl(ApiUrls.registerBoxUrl);

        webView.setIWebView(new WebViewListener() {
            @Override
            public void onReceivedError(final int errorCode, String description, String failingUrl) {
                super.onReceivedError(errorCode, description, failingUrl);
                emptyLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        loadFailed = true;
                        // Loads a bundled error page in place of the failed one, while the empty
                        // layout switches to its no-data image and reload text.
                        webView.loadUrl("file:///android_asset/error/error.html");
                        emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA, R.mipmap.res_web_nodata_icon,
                                context.getResources().getString(R.string.web_comm_web_reload));
                    }
                });
            }

            @Override
            public void onPageFinished(String url) {
                super.onPageFinished(url);
                emptyLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        // Hides the cover only for a good load; after an error it stays on the
                        // no-data state.
                        if (!loadFailed) {
                            emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);
                        }
                    }
                });
            }

            @Override
            public void onVisibilityChanged(final boolean visible) {
                super.onVisibilityChanged(visible);
                emptyLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        // True hides this view and notifies the listener, clearing web view focus
                        // 10 ms later. False finishes the hosting Activity, which requires this
                        // view's context to be an Activity.
                        if (visible){
                            webView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    webView.clearFocus();
                                }
                            },10);
                            rootView.setVisibility(GONE);
                            agreeListener.onAgree();
                        }else{
                            ((Activity)context).finish();
                        }
                    }
                });
            }
        });
        emptyLayout.setErrorClickListener(new EmptyLayout.ErrorClickListener() {
            @Override
            public void onErrorClick() {
                // Clears the failure flag before reloading, so the next finished page can hide the
                // cover again.
                loadFailed = false;
                emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
                webView.loadUrl(ApiUrls.registerBoxUrl);
            }
        });
    }

}
