/*
 * Shows one of several full-area states over its content: a loading indicator, a no-network or web
 * no-network message, a no-data message, a not-logged-in prompt, or nothing. Callers pick a state
 * with setShowStatus, or with setStatus when no-data or not-logged-in needs its own icon and text.
 * Each state toggles the loading layout and the icon-and-text default layout found in initView,
 * and rebinds the default layout's click handler. Taps on the error states go to
 * ErrorClickListener and taps on the login state go to LoginClickListener; both are read at click
 * time, so they may be set before or after the state.
 */
package com.weltetia.app.reader.res.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.res.R;

/**
 * Describe: 根据不同状态设置不同的界面，用于展示无数据，无网络等界面
 */
public class EmptyLayout extends RelativeLayout {

    /**
     * Called when the user taps the default layout in the NONETWORK or WEBNONETWORK state.
     */
    public interface ErrorClickListener {
        void onErrorClick();
    };
    /**
     * Called when the user taps the default layout in the NOLOGIN state.
     */
    public interface LoginClickListener {
        void onLoginClick();
    };

    public enum ShowStatus {
        LOADING,  //加载中
        NONETWORK, //无网络
        WEBNONETWORK,   //Web网络的页面无网络展示
        HIDE,    //隐藏 不显示
        NODATA,     // 无数据
        NOLOGIN  // 未登录
    };

    /**
     * Same object as this view, because View.inflate with this as root attaches the layout and
     * returns the root; hiding it hides the whole EmptyLayout.
     */
    View rootView;

    private LinearLayout loadingLayout;
    private ImageView loadingView;
    private LinearLayout defaultLayout;
    private ImageView defaultIcon;
    private TextView defaultText;
    private TextView loadingContentView;
    private Context context;
    private ErrorClickListener errorClickListener;

    private LoginClickListener loginClickListener;

    private String loadingContent;

    /**
     * Icon for NODATA and NOLOGIN, stored by setStatus; it stays 0 until setStatus is called, and
     * NOLOGIN treats 0 or below as a request for the built-in login image.
     */
    private int defaultIconRes;

    private String defaultTextContent;

    /**
     * Last state passed to setShowStatus; null before the first call, so isLoading is false on a
     * fresh view.
     */
    private ShowStatus status;

    /**
     * Read only when the loading state is entered, so it must be set before setShowStatus(LOADING)
     * to affect that display.
     */
    private boolean showLoadingContent;


    public EmptyLayout(Context context) {
        super(context);
        initView(context);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EmptyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public boolean isLoading() {
        return status == ShowStatus.LOADING;
    }

    public String getLoadingContent() {
        return loadingContent;
    }

    public void setErrorClickListener(ErrorClickListener erRefurbishrorClick) {
        this.errorClickListener = erRefurbishrorClick;
    }

    /**
     * Stores the text and shows it at once, without waiting for the next state change.
     */
    public void setLoadingContent(String loadingContent) {
        this.loadingContent = loadingContent;
        if (loadingContentView != null) {
            loadingContentView.setText(this.loadingContent);
        }
    }

    public void setLoginClickListener(LoginClickListener loginClickListener) {
        this.loginClickListener = loginClickListener;
    }

    private void initView(Context context) {
        this.context = context;
        rootView = View.inflate(this.context, R.layout.res_view_error_layout, this);
        loadingLayout = rootView.findViewById(R.id.mLoadingLayout);
        loadingView = rootView.findViewById(R.id.mLoadingView);
        defaultLayout = rootView.findViewById(R.id.mDefaultLayout);
        defaultIcon = rootView.findViewById(R.id.mDefaultIcon);
        defaultText = rootView.findViewById(R.id.mDefaultText);
        loadingContentView = rootView.findViewById(R.id.mLoadingContent);
        // A null listener still makes the loading layout clickable, so while it is visible it
        // takes taps that would otherwise reach views behind it.
        loadingLayout.setOnClickListener(null);
    }

    /**
     * A fresh drawable is fetched each time loading is shown and started if it is an
     * AnimationDrawable; hiding sets resource 0, which removes the background and the animation
     * with it.
     */
    private void setLoadingVisibility(boolean isLoading) {
        if (isLoading) {
            loadingLayout.setVisibility(VISIBLE);
            if (showLoadingContent){
                loadingContentView.setVisibility(VISIBLE);
            }else {
                loadingContentView.setVisibility(GONE);
            }
            Drawable drawable = context.getResources().getDrawable(R.drawable.res_common_loading);
            loadingView.setBackgroundDrawable(drawable);
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        } else {
            loadingView.setBackgroundResource(0);
            loadingLayout.setVisibility(GONE);
        }
    }

    /**
     * Stores icon and text before applying the state because the NODATA and NOLOGIN branches read
     * these fields; for other states they are kept for a later NODATA or NOLOGIN call.
     */
    public void setStatus(ShowStatus showStatus, int resId, String textContent) {
        defaultIconRes = resId;
        defaultTextContent = textContent;
        setShowStatus(showStatus);
    }

    public void setShowLoadingContent(boolean showLoadingContent) {
        this.showLoadingContent = showLoadingContent;
    }

    /**
     * Each branch sets the whole view visible or gone, then the two inner layouts, then the
     * default layout's icon, text and handler; anything a branch leaves unset keeps what the
     * previous state put there.
     */
    public void setShowStatus(ShowStatus showStatus) {
        this.status = showStatus;
        switch (showStatus) {
            case LOADING:
                rootView.setVisibility(VISIBLE);
                defaultLayout.setVisibility(View.GONE);
                setLoadingVisibility(true);
                break;
            // NONETWORK and WEBNONETWORK differ only in icon; both show the same no-network string
            // and send taps to errorClickListener.
            case NONETWORK:
                rootView.setVisibility(VISIBLE);
                setLoadingVisibility(false);
                defaultLayout.setVisibility(View.VISIBLE);
                defaultIcon.setBackgroundResource(R.mipmap.res_nonetwork_icon);
                defaultText.setText(context.getResources().getString(R.string.res_nonetwork));
                defaultLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (errorClickListener != null) {
                            errorClickListener.onErrorClick();
                        }
                    }
                });
                break;
            // Also drops the default layout's handler and detaches the loading animation through
            // setLoadingVisibility(false).
            case HIDE:
                rootView.setVisibility(View.GONE);
                defaultLayout.setVisibility(View.GONE);
                defaultLayout.setOnClickListener(null);
                setLoadingVisibility(false);
                break;
            case WEBNONETWORK:
                rootView.setVisibility(VISIBLE);
                setLoadingVisibility(false);
                defaultLayout.setVisibility(View.VISIBLE);
                defaultIcon.setBackgroundResource(R.mipmap.res_web_nodata_icon);
                defaultText.setText(context.getResources().getString(R.string.res_nonetwork));
                defaultLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (errorClickListener != null) {
                            errorClickListener.onErrorClick();
                        }
                    }
                });
                break;
            // Uses the stored icon and text with no fallback; with defaultIconRes still 0 the
            // icon's background is cleared. The null listener leaves the layout clickable but
            // without an action.
            case NODATA:
                rootView.setVisibility(VISIBLE);
                setLoadingVisibility(false);
                defaultLayout.setVisibility(View.VISIBLE);
                defaultLayout.setOnClickListener(null);
                defaultIcon.setBackgroundResource(defaultIconRes);
                defaultText.setText(defaultTextContent);
                break;
            case NOLOGIN:
                rootView.setVisibility(VISIBLE);
                setLoadingVisibility(false);
                defaultLayout.setVisibility(View.VISIBLE);
                // Example: setStatus(NOLOGIN, 0, text) shows res_no_login_img, while a positive
                // resId replaces it.
                if (defaultIconRes > 0){
                    defaultIcon.setBackgroundResource(defaultIconRes);
                }else{
                    defaultIcon.setBackgroundResource(R.mipmap.res_no_login_img);
                }
                defaultText.setText(defaultTextContent);
                defaultLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (loginClickListener != null) {
                            loginClickListener.onLoginClick();
                        }
                    }
                });
                break;
            default:
                rootView.setVisibility(View.GONE);
                break;
        }
    }

}
