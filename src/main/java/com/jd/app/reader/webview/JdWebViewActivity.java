/*
 * Hosts a web page in a WebView. onCreate reads the URL and display options from the Intent
 * extras, builds either a plain or a nested-scroll web view, styles the status bar, wires the
 * listeners and then loads the URL, and later steps depend on fields set by earlier ones. While a
 * page loads, each resource URL goes to parseWebConfig, and the resulting webConfig then drives
 * the top-bar buttons, pull-to-refresh and the share payloads built in shareTo. Full-screen video,
 * file-chooser results and event-bus messages all act on the same webView and layouts. loadWebUrl
 * is the reload path shared by the error view, several events and the listener's resume callback.
 */
package com.jd.app.reader.webview;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jd.app.reader.webview.client.WebViewListener;
import com.jd.app.reader.webview.entity.ShareInfoEntity;
import com.jd.app.reader.webview.entity.WebConfigEntity;
import com.jd.app.reader.webview.util.TopBarShopCartHelper;
import com.weltetia.app.reader.jdreadershare.ShareDialogs;
import com.weltetia.app.reader.jdreadershare.ShareEntity;
import com.weltetia.app.reader.jdreadershare.ShareLogReporter;
import com.weltetia.app.reader.jdreadershare.dialog.ShareDialog;
import com.weltetia.app.reader.jdreadershare.dialog.ShareOptionDialog;
import com.weltetia.app.reader.jdreadershare.wechat.WxShareHelper;
import com.weltetia.app.reader.jdreadershare.weibo.WeiboShareManager;
import com.weltetia.app.reader.res.dialog2.BottomDialog;
import com.weltetia.app.reader.res.dialog2.BottomDialogBase;
import com.weltetia.app.reader.res.dialog2.BottomDialogListener;
import com.weltetia.app.reader.res.views.CommonTopBarView;
import com.weltetia.app.reader.res.views.EmptyLayout;
import com.weltetia.app.reader.tools.accessibility.AccessibilityHelper;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.base.CoreActivity;
import com.weltetia.app.reader.tools.event.AccountChangeEvent2;
import com.weltetia.app.reader.tools.event.CommentDeletedEvent2;
import com.weltetia.app.reader.tools.event.LoginEvent2;
import com.weltetia.app.reader.tools.event.NotificationPermissionEvent;
import com.weltetia.app.reader.tools.event.PageRefreshEvent;
import com.weltetia.app.reader.tools.event.ShoppingCarAmountEvent;
import com.weltetia.app.reader.tools.net.NetRequestParams;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.statusbar.StatusBarUtils;
import com.weltetia.app.reader.tools.util.JsonUtils;
import com.weltetia.app.reader.tools.util.NotificationUtils;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.tools.util.StringUtil;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.util.UrlUtils;
import com.weltetia.app.reader.webview.R;
import com.tencent.stat.StatService;

import java.lang.ref.SoftReference;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JdWebViewActivity extends CoreActivity {

	/**
	 * Pending image pick started by openImageChooser. onActivityResult hands it one result for
	 * request code 121 and then clears it, so any later result for that code is dropped by the
	 * null check.
	 */
	public ValueCallback<Uri> singleFileCallback;
	/**
	 * Pending pick started by openFileChooser for request code 125. Unlike the single callback, it
	 * receives an empty array rather than null when nothing was chosen.
	 */
	public ValueCallback<Uri[]> multiFileCallback;

	/**
	 * Set by showCustomView so that goBack can ask the page to leave full-screen video, and
	 * cleared in onDestroy. If the referent has been collected, goBack restores the layouts
	 * itself.
	 */
	public SoftReference<WebChromeClient.CustomViewCallback> customViewCallback;
	protected String url;
	protected String pageTitle;
	protected RelativeLayout titleLayout;
	protected RelativeLayout contentLayout;
	protected CommonTopBarView topBar;
	protected JdWebView webView;
	protected ProgressBar progressBar;
	protected EmptyLayout emptyLayout;
	protected SwipeRefreshLayout refreshLayout;
	protected RelativeLayout videoLayout;
	protected String titleName;
	/**
	 * When true, loadWebUrl appends the common request params and stores the result back into url,
	 * so every later call starts from the already-extended URL.
	 */
	protected boolean addCommonParams = true;
	/**
	 * Bit flags read by onRightClick. Bit value 1 opens the share dialog and bit value 2 opens the
	 * option dialog. It starts from the Intent extra, and in non-immersion mode parseWebConfig
	 * overwrites it with the page config's state.
	 */
	protected int toolBarState = 0;
	/**
	 * Fixed once in readIntentExtras. It picks NestedScrollWebView, a transparent title bar and
	 * the scroll-driven fading in initListeners.
	 */
	protected boolean immersionMode;
	/**
	 * "dark" is the only value that requests dark status-bar icons while the bar is transparent.
	 * "light" requests them once the bar has turned opaque while scrolling. Both comparisons
	 * ignore case.
	 */
	protected String immersionStatusColorMode = "light";//status bar text color
	protected WebConfigEntity webConfig;
	
	/**
	 * The four resource fields feed the share log entry in shareTo. They start from the Intent
	 * (resId -1, resName set to url), and applyResourceInfo may replace them with values from the
	 * page config.
	 */
	protected String resName;
	protected int urlFrom;
	protected int contentType;
	protected int resId;
	
	/**
	 * Compared with a PageRefreshEvent tag to decide whether that event targets this page.
	 */
	private String webViewMarkTag;
	/**
	 * A value of 1 hides the whole title layout in initViews.
	 */
	protected int navBarType;
	
	/**
	 * Time of the last refresh event that matched this page, ignored or not. A stream of events
	 * spaced under 800 ms apart therefore keeps being ignored.
	 */
	long lastBackTime;

	/**
	 * One-shot flag set by onReceivedError. The next onPageFinished (the error page) clears the
	 * history and resets it, so goBack then finds no earlier entry.
	 */
	private boolean needClearHistory = false;
	/**
	 * Scroll distance in dp over which the immersive title bar fades from transparent to opaque.
	 * It falls back to 80 when the extra is missing or not positive.
	 */
	protected float immersionAlphaHeight = 80;

	// leaves the full-screen video first, then goes back in history, else closes the page
	protected void goBack(){
		// Full-screen video is checked first, so back leaves the video before it navigates the
		// page history.
		if(videoLayout != null && videoLayout.getVisibility() == View.VISIBLE){
			// With no callback left, this branch does the same teardown as hideCustomView, but
			// with a 128 ms delay instead of 180 ms.
			WebChromeClient.CustomViewCallback callback = customViewCallback != null ? customViewCallback.get() : null;
			if(callback != null){
				callback.onCustomViewHidden();
			}else {
				// The portrait request is made now, and the views are swapped back later on the
				// main thread.
				setScreenOrientation(false);
				postDelayedOnMain(new Runnable() {
					@Override
					public void run() {
						videoLayout.removeAllViews();
						videoLayout.setVisibility(View.GONE);
						webView.setVisibility(View.VISIBLE);
						webView.onResume();
					}
				}, 128);
			}
		}else{
			if(webView.canGoBack()){
				webView.goBack();
			}else {
				// Passing 0 for both animations removes the exit transition.
				finish();
				overridePendingTransition(0, 0);
			}
		}
	}

	/**
	 * Either loads url into the web view or switches to the no-network state. The LOADING status
	 * shown here stays until onPageFinished sets HIDE.
	 */
	protected void loadWebUrl(){
		if(addCommonParams && !TextUtils.isEmpty(url)){
			Map<String,String > params = NetRequestParams.getCommonParams(JdWebViewActivity.this);
			url = UrlUtils.appendParams(url, params);
		}
		// When offline, the web view is hidden and the empty layout shows WEBNONETWORK. The view
		// changes are posted to the empty layout's queue, while the toast is shown at once.
		if(!NetWorkUtils.isConnected(JdWebViewActivity.this)){
			emptyLayout.post(new Runnable() {
				@Override
				public void run() {
					if(webView.getVisibility() == View.VISIBLE){
						webView.setVisibility(View.GONE);
					}
					emptyLayout.setShowStatus(EmptyLayout.ShowStatus.WEBNONETWORK);
				}
			});
			ToastUtils.showToast(BaseApplication.getJDApplication(), getString(R.string.network_connect_error));
		}else {
			// If an earlier offline call hid the web view, it is made visible again here before
			// loading.
			emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
			if(webView.getVisibility() == View.GONE){
				webView.setVisibility(View.VISIBLE);
			}
			webView.loadUrl(url);
		}
	}

    /**
     * Pushes the title bar below the status bar in immersion mode. The padding is 25 dp, or the
     * display cutout's top edge when that edge is more than 10 px beyond 25 dp. The work is posted
     * so it runs after titleLayout is laid out.
     */
    public void adjustTitlePadding(){
        if(!isActivityDestroyed() && titleLayout != null){
            titleLayout.post(new Runnable() {
                @Override
                public void run() {
                    // Example: if 25 dp is 75 px, a cutout top of 90 gives 90 - 75 = 15 > 10, so
                    // the padding is 90. A cutout top of 80 gives 5, so the padding stays 75.
                    int minPadding = ScreenUtils.dpToPx(JdWebViewActivity.this, 25);
                    int padding = minPadding;
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                        try {
                            Rect rect = ScreenUtils.getDisplayCutoutRect(JdWebViewActivity.this);
                            minPadding = ScreenUtils.dpToPx(JdWebViewActivity.this, 25);
                            if(rect != null){
                                if(rect.top - minPadding > 10){
                                    padding = rect.top;
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    titleLayout.setPadding(0, padding, 0, 0);
                }
            });
        }
    }

	/**
	 * The request codes pair each chooser with its callback: 121 goes to singleFileCallback
	 * (openImageChooser) and 125 to multiFileCallback (openFileChooser).
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if(requestCode == 121) {
			if(singleFileCallback == null)
				return;
			// A cancelled pick or missing data still delivers null, so the page's file input gets
			// an answer.
			Uri result = intent != null && resultCode == RESULT_OK ? intent.getData() : null;
			singleFileCallback.onReceiveValue(result);
			singleFileCallback = null;
		} else if (requestCode == 125) {
			if (multiFileCallback == null)
				return;
			Uri result = null;
			if (intent != null && resultCode == RESULT_OK) {
				result = intent.getData();
			}

			// The result is wrapped as a one-element array, or an empty array when nothing was
			// picked.
			if (result != null) {
				multiFileCallback.onReceiveValue(new Uri[] { result });
			}
			else {
				multiFileCallback.onReceiveValue(new Uri[] {});
			}

			multiFileCallback = null;
		}
	}


	/**
	 * Landscape (entered for full-screen video) hides the status bar with FLAG_FULLSCREEN, and
	 * portrait forces it back.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			break;
		default:
			break;
		}
	}	

	/**
	 * Without extras, every field keeps its default and url stays null.
	 */
	private void readIntentExtras(){
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			url = bundle.getString("url");
			immersionMode = bundle.getBoolean("isImmersionMode", false);
            immersionStatusColorMode = bundle.getString("immersionStatusColorMode", "light");
            // getInt returns 0 for a missing key, which the check below turns into the 80 dp
            // default.
            immersionAlphaHeight = bundle.getInt("immersionAlphaHeight");
            if(immersionAlphaHeight <= 0){
                immersionAlphaHeight = 80;
            }
			titleName     = bundle.getString("title_name");
			addCommonParams = bundle.getBoolean("addCommonParams", true);
			toolBarState = bundle.getInt("toolBarState");
			urlFrom = bundle.getInt("url_from");
			contentType = bundle.getInt("content_type");
			webViewMarkTag = bundle.getString("webViewMarkTag");
			navBarType = bundle.getInt("navBarType");
			// Until the page config supplies resource info, the share log uses -1 as the id and
			// the launch URL as the name.
			resId = -1;
			resName = url;
		}
	}
	
	/**
	 * Inflates the layout and creates the web view programmatically. Its type and the top-bar
	 * styling depend on immersionMode, so readIntentExtras must run first.
	 */
	private void initViews(){
        setContentView(R.layout.jd_webview_activity_layout);
        titleLayout = (RelativeLayout) findViewById(R.id.mWebViewTitleLayout);
        contentLayout = (RelativeLayout) findViewById(R.id.mWebViewContentLayout);
        topBar = (CommonTopBarView) findViewById(R.id.mTopBarView);
        progressBar = (ProgressBar) findViewById(R.id.mProgressBar);
        emptyLayout = (EmptyLayout) findViewById(R.id.mEmptyLayout);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        videoLayout = (RelativeLayout) findViewById(R.id.mWebViewVideoLayout);
        
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if(immersionMode){
            // Only this subclass supports the scroll listener attached in initListeners. The bar
            // is transparent over the page, and the icons and title are white.
            webView = new NestedScrollWebView(this);
            refreshLayout.addView(webView, layoutParams);
            topBar.setTitleColor(Color.WHITE);
            topBar.setLeftImage(R.drawable.res_navbar_back_white_selector);
            topBar.setBackgroundColor(Color.TRANSPARENT);
            titleLayout.setBackgroundColor(Color.TRANSPARENT);
            adjustTitlePadding();
        }else {
            webView = new JdWebView(this);
            refreshLayout.addView(webView, layoutParams);
            // Without immersion, the content is pushed down by the top-bar height so the bar does
            // not cover the page.
            float barHeight = this.getResources().getDimension(R.dimen.res_common_topbar_height);
            contentLayout.setPadding(0, (int)barHeight, 0, 0);
        }
        // Pull-to-refresh stays off until a parsed page config enables it, which happens only in
        // non-immersion mode.
        refreshLayout.setEnabled(false);
        // The first buttons come from the Intent's toolBarState, and parseWebConfig may replace
        // them later.
        TopBarShopCartHelper.updateTopBarButtons(immersionMode, toolBarState, topBar);
        if(!TextUtils.isEmpty(titleName)){
            topBar.setTitle(titleName);
        }else {
            topBar.setTitle("");
        }
        topBar.setHeadLineVisibility(View.GONE);
        emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);

		// navBarType 1 hides the title bar entirely.
		if (1 == navBarType) {
			titleLayout.setVisibility(View.GONE);
		}
    }
	
	/**
	 * Routes web view callbacks to this activity's widgets. Most UI changes are posted onto a
	 * view's queue rather than applied inside the callback.
	 */
	private void initWebViewClient(){
		webView.setIWebView(new WebViewListener() {

			@Override
			public void onPageStarted(String url) {
				super.onPageStarted(url);
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(String url) {
				super.onPageFinished(url);
				// Posted to the empty layout's queue. It also ends a pull-to-refresh, clearing
				// history first, and runs the one-shot history clear requested after an error.
				emptyLayout.post(new Runnable() {

					@Override
					public void run() {
						// A finished load during pull-to-refresh clears the history, so back does
						// not step through the pages the page's own refresh() loaded.
						if (refreshLayout.isRefreshing()) {
							webView.clearHistory();
							refreshLayout.setRefreshing(false);
						}
						// Resetting the flag first limits the clear to the first page finished
						// after an error.
						if(needClearHistory){
							needClearHistory = false;
							webView.clearHistory();
						}
						progressBar.setVisibility(View.GONE);
						emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);
					}
				});
			}

			@Override
			public void updateProgress(int newProgress) {
				super.updateProgress(newProgress);
				progressBar.setProgress(newProgress);
			}

			@Override
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				openImageChooser(uploadMsg);
			}

			// Stored for shareTo, which falls back to the page title when the config has no share
			// message.
			@Override
			public void onTitleReceived(String title) {
				super.onTitleReceived(title);
				pageTitle = title;
				topBar.setTitle(title);
			}

			@Override
			public void showCustomView(final View customView, WebChromeClient.CustomViewCallback callback) {
				super.showCustomView(customView, callback);
				videoLayout.setVisibility(View.VISIBLE);
				setScreenOrientation(true);
				postDelayedOnMain(new Runnable() {
					@Override
					public void run() {
						videoLayout.addView(customView);
						webView.setVisibility(View.GONE);
					}
				}, 80);
				// Only the newest callback is kept: the previous soft reference is cleared before
				// being replaced.
				if(customViewCallback != null){
					customViewCallback.clear();
				}
				customViewCallback = new SoftReference<WebChromeClient.CustomViewCallback>(callback);
			}

			@Override
			public void hideCustomView() {
				// Reverses showCustomView by asking for portrait first, then restoring the layouts
				// 180 ms later and resuming the web view.
				super.hideCustomView();
                setScreenOrientation(false);
				postDelayedOnMain(new Runnable() {
					@Override
					public void run() {
					videoLayout.removeAllViews();
					videoLayout.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
					webView.onResume();
					}
				}, 180);
			}

			@Override
			public boolean shouldOverrideUrl(WebView webView, String url) {
				return super.shouldOverrideUrl(webView, url);
			}

			// Each resource URL is handed to parseWebConfig as JSON text.
			@Override
			public void onLoadResource(String url) {
				super.onLoadResource(url);
				parseWebConfig(url);
			}

			@Override
			public void onInterceptRequest(WebView webView, String url) {
				if(immersionMode){
					return;
				}

				// The check is posted to the web view. While a pull-to-refresh is running it is
				// skipped, so the button state stays as it was.
				JdWebViewActivity.this.webView.post(new Runnable() {
					@Override
					public void run() {
						if (refreshLayout.isRefreshing()){
							return;
						}
						if (JdWebViewActivity.this.webView.canGoBack()) {
							topBar.setCloseImageVisible(true);
						} else {
							topBar.setCloseImageVisible(false);
						}
					}
				});
			}

			@Override
			public void showFileChooser(ValueCallback<Uri[]> filePathCallback) {
				JdWebViewActivity.this.openFileChooser(filePathCallback);
			}

			@Override
			public void onReceivedError(int errorCode, String description, String failingUrl) {
				super.onReceivedError(errorCode, description, failingUrl);
				emptyLayout.post(new Runnable() {
					@Override
					public void run() {
						// Set before loading the error page, so that page's onPageFinished clears
						// the history.
						needClearHistory = true;
						refreshLayout.setRefreshing(false);
						emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);
						webView.loadUrl("file:///android_asset/error/error.html");
					}
				});
			}

			@Override
			public void onResume() {
				super.onResume();
				emptyLayout.post(new Runnable() {
					@Override
					public void run() {
						emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
						loadWebUrl();
					}
				});
			}

			@Override
			public void onPause() {
				if(topBar != null){
					topBar.setLeftBackVisible(false);
				}
			}

			@Override
			public void onDestroy() {
				super.onDestroy();
				webView.post(new Runnable() {
					@Override
					public void run() {
						if (titleLayout!=null){
							titleLayout.setVisibility(View.GONE);
						}
					}
				});
			}
		});

	}
	
	/**
	 * Must run after initViews, since every listener attaches to views created there.
	 */
	private void initListeners(){
		emptyLayout.setErrorClickListener(new EmptyLayout.ErrorClickListener() {
			@Override
			public void onErrorClick() {
				loadWebUrl();
			}
		});
		// The refresh gesture starts only when the web view is scrolled to the very top.
		refreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
			@Override
			public boolean canChildScrollUp(SwipeRefreshLayout parent, @Nullable View child) {
				return webView.getScrollY() > 0;
			}
		});
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (!NetWorkUtils.isConnected(getApplication())) {
					ToastUtils.showToast(BaseApplication.getJDApplication(),getString(R.string.network_connect_error));
				} else {
					refreshLayout.setRefreshing(true);
					// Refreshing is left to the page's own refresh() function. The spinner stays
					// until onPageFinished or onReceivedError resets it.
					webView.loadUrl("javascript:refresh()");
				}
			}
		});
		topBar.setTopBarViewListener(new CommonTopBarView.TopBarViewListener() {
			@Override
			public void onLeftClick(View v) {
				goBack();
			}

			@Override
			public void onRightClick(View v) {
				if(!NetWorkUtils.isConnected(getApplicationContext())){
					ToastUtils.showToast(BaseApplication.getJDApplication(), getString(R.string.network_connect_error));
				}else {
					// && binds tighter than ||, so bit 1 set in either the config or the field
					// opens the share dialog, and bit 2 is tested only when neither has bit 1.
					// Example: state 3 opens the share dialog, 2 opens the option dialog, and 0
					// opens nothing.
					if(webConfig != null && (webConfig.getToolBarState() & 1) != 0
							|| ((toolBarState & 1) != 0)){
						ShareDialogs.createDialog(JdWebViewActivity.this, new ShareDialog.ShareDialogListener() {
							@Override
							public void onItemClick(ShareDialog shareDialog, int type) {
								shareTo(type);
								shareDialog.dismiss();
							}
						}).show();
					}else if((webConfig != null && (webConfig.getToolBarState() & 2) != 0)
							|| (toolBarState & 2) != 0){
						new ShareOptionDialog(JdWebViewActivity.this, new ShareOptionDialog.ShareOptionListener() {
							@Override
							public void onItemClick(ShareOptionDialog shareDialog, int type) {
								shareTo(type);
								shareDialog.dismiss();
							}
						}).show();
					}
				}

			}
		});
		// Closes the page at once, whatever history the web view holds.
		topBar.setTopBarCloseViewListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Fades the immersive title bar with scroll. The alpha is offsetY as a fraction of
		// immersionAlphaHeight, scaled to 255.
		if(immersionMode && webView instanceof NestedScrollWebView){
			((NestedScrollWebView)webView).setOnScrollListener(new NestedScrollWebView.OnScrollListener() {
				@Override
				public void onScrollChanged(int dir, float offsetX, float offsetY) {
					//gradually change color alpha.
					int alphaPxHeight = ScreenUtils.dpToPx(application, immersionAlphaHeight);
					// Example: if 80 dp is 240 px, offsetY 120 gives 127, offsetY 5 gives 5, which
					// is below 10 (255 / 25) and becomes 0, and offsetY 300 gives 318, which is
					// clamped to 255.
					int alpha = (int)(offsetY * 1.0f/(double)(alphaPxHeight) * 255);
					// Beyond twice full opacity (offsetY 600 gives 637 > 510), the handler returns
					// before any change, so the bar keeps its previous look.
					if(alpha > 255 * 2){
						return;
					}else if(alpha < 255 / 25){
						alpha = 0;
					}else if(alpha >= 255){
						alpha = 255;
					}

					// When opaque on API 23+, "light" mode asks for dark status-bar icons. Below
					// API 23 the bar turns black. While translucent, the status bar is
					// transparent, with dark icons only in "dark" mode.
					if(alpha >= 255){
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                            if("light".equalsIgnoreCase(immersionStatusColorMode)){
                                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                            }
                        }else {
                            StatusBarUtils.setStatusBarColor(JdWebViewActivity.this, Color.BLACK);
                        }
                    }else {
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                            StatusBarUtils.setStatusBarColor(JdWebViewActivity.this, Color.TRANSPARENT);
                            if("dark".equalsIgnoreCase(immersionStatusColorMode)){
                                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                            }else{
                                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                            }
                        }else {
                            StatusBarUtils.setStatusBarColor(JdWebViewActivity.this, -2171946);
                        }
                    }

					//resource image color alpha.
					if (alpha >= 255){
						// Opaque bars use the dark icon variants and translucent ones the white
						// variants. The share icon is swapped only when the config state is
						// exactly 1.
						topBar.setLeftImage(R.drawable.res_navbar_back_selector);
						if( webConfig != null && 1 == webConfig.getToolBarState()){
							topBar.setRightImage(R.drawable.res_navbar_share_selector);
						}
					}else{
						topBar.setLeftImage(R.drawable.res_navbar_back_white_selector);
						if( webConfig != null && 1 == webConfig.getToolBarState()){
							topBar.setRightImage(R.drawable.res_navbar_share_white_selector);
						}
					}
					//title alpha
					int color = Color.argb(alpha, 255, 255, 255);
					// The title background is white at the computed alpha. Once it is fully
					// opaque, the status bar takes the same colour.
					titleLayout.setBackgroundColor(color);
					if(alpha >= 255){
						StatusBarUtils.setStatusBarColor(JdWebViewActivity.this, color);
					}else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
						StatusBarUtils.setStatusBarColor(JdWebViewActivity.this, Color.TRANSPARENT);
					}else {
						StatusBarUtils.setStatusBarColor(JdWebViewActivity.this, -2171946);
					}
					// The title text is dark on an opaque bar and white otherwise. An empty title
					// is left untouched.
					if(!StringUtil.isEmpty(topBar.getTitle())){
						if(alpha >= 255){
							topBar.setTitleAndColor(topBar.getTitle(), getResources().getColor(R.color.main_text_color));
						}else{
							topBar.setTitleAndColor(topBar.getTitle(), getResources().getColor(R.color.white));
						}
					}
				}
			});
		}
	}
	
	/**
	 * First names the stock browser component explicitly. If starting it throws, for example
	 * because it is not installed, the page is retried with an implicit VIEW intent so the system
	 * picks an app.
	 */
	private void openInSystemBrowser(){
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(webView.getUrl()));
            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(webView.getUrl()));
            startActivity(intent);
        }
	}
	
	private String getAuthorityPath(){
		if(!TextUtils.isEmpty(url)){
			try {
				Uri mUri = Uri.parse(url);
				String authority = mUri.getAuthority();
				if(null != authority && authority.endsWith("")){
					return ""+authority+mUri.getPath();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Replaces the share-log fields only when the config gives a nonzero from and res_type.
	 * Otherwise the Intent values stay.
	 */
	private void applyResourceInfo(){
		if(webConfig != null && webConfig.getFrom() != 0 && webConfig.getRes_type() != 0){
			urlFrom = webConfig.getFrom();
			contentType = webConfig.getRes_type();
			resId = webConfig.getRes_id();
			resName = webConfig.getRes_name();
		}
	}

	/**
	 * Applies a page-supplied config to the top bar. The UI work is posted to a view's queue.
	 */
	private void parseWebConfig(String json){
		// Whatever fromJson returns is stored, null included, before the check, so a later
		// resource that does not parse replaces an earlier config.
		webConfig = JsonUtils.fromJson(json, WebConfigEntity.class);
		if(webConfig == null){
			return;
		}
		if(immersionMode){
			// In immersion mode, the buttons and resource info follow the config state. The share
			// icon is set for exactly 1 and the more icon for exactly 2, while toolBarState itself
			// is left unchanged.
			webView.post(new Runnable() {
				@Override
				public void run() {
					TopBarShopCartHelper.updateTopBarButtons(true, webConfig.getToolBarState(), topBar);
					if((webConfig.getToolBarState() & 1) != 0){
						applyResourceInfo();
					}
					if(1 == webConfig.getToolBarState()){
						topBar.setRightImage(R.drawable.res_navbar_share_white_selector);
						applyResourceInfo();
					}else if(2 == webConfig.getToolBarState()){
						topBar.setRightImage(R.mipmap.web_toolbar_more_icon);
					}
				}
			});
		}else {
			// Outside immersion mode, the config also turns pull-to-refresh on or off and is
			// copied into toolBarState, so onRightClick sees the page's state.
			refreshLayout.post(new Runnable() {
				@Override
				public void run() {
					refreshLayout.setEnabled(webConfig.isRefresh());
					// The copied state drives the button update and the resource-info update
					// below.
					toolBarState = webConfig.getToolBarState();
					TopBarShopCartHelper.updateTopBarButtons(false, toolBarState, topBar);
					if((toolBarState & 1) != 0){
						applyResourceInfo();
					}
				}
			});
		}
	}

	/**
	 * Type codes come from the share dialogs. 0 and 1 are dispatched as channels 0 and 1, 2 goes
	 * to WeiboShareManager, 3 to WxShareHelper text sharing, 4 reloads the current URL, 5 copies
	 * it, and 6 opens the browser.
	 */
	private void shareTo(final int type){
		com.weltetia.app.reader.jdreadershare.common.ShareCallback shareCallback = new com.weltetia.app.reader.jdreadershare.common.ShareCallback() {
			@Override
			public boolean onShare(int shareType) {
				// Each share reports the current resource fields, then returns false.
				ShareLogReporter.getInstance().report(
						new ShareLogReporter.ShareLogEntry(urlFrom, contentType, resId, resName));
				return false;
			}
		};
		ShareEntity shareEntity = new ShareEntity();
		// Config share data is used when present. Otherwise the share falls back to the page
		// title, the current URL and the bundled share icon.
		if(type == 0){
			shareEntity.setShareType(0);
			if(webConfig != null && webConfig.getShareWxMessage() != null){
				shareEntity.setWxTitle(webConfig.getShareWxMessage().getShareTitle());
				shareEntity.setWxContent(webConfig.getShareWxMessage().getShareInfo());
				shareEntity.setLinkUrl(webConfig.getShareWxMessage().getShareUrl());
				shareEntity.setImageUrl(webConfig.getShareWxMessage().getShareImg());
			}else{
				shareEntity.setWxTitle(pageTitle);
				shareEntity.setLinkUrl(webView.getUrl());
				shareEntity.setShareResourceId(R.mipmap.share_icon);
			}
			ShareDialogs.dispatchShare(this, 0, shareEntity, shareCallback);
		}else if(type == 1){
			shareEntity.setShareType(0);
			if(webConfig != null && webConfig.getShareTimeline() != null){
				shareEntity.setWxContent(webConfig.getShareTimeline().getShareTitle());
				shareEntity.setLinkUrl(webConfig.getShareTimeline().getShareUrl());
				shareEntity.setImageUrl(webConfig.getShareTimeline().getShareImg());
				shareEntity.setWxTitle(webConfig.getShareTimeline().getShareTitle());
			}else{
				shareEntity.setWxTitle(pageTitle);
				shareEntity.setLinkUrl(webView.getUrl());
				shareEntity.setShareResourceId(R.mipmap.share_icon);
			}
			ShareDialogs.dispatchShare(this, 1, shareEntity, shareCallback);
		}else if(type == 2){
			// A config image is used when one is given, else the bundled icon.
			if(webConfig != null && webConfig.getShareWeibo() != null){
				String wbImage = "";
				if(!TextUtils.isEmpty(webConfig.getShareWeibo().getShareImg())){
					wbImage = webConfig.getShareWeibo().getShareImg();
					shareEntity.setImageUrl(wbImage);
				}else{
					shareEntity.setShareResourceId(R.mipmap.share_icon);
				}
				shareEntity.setShareType(0);
				ShareInfoEntity shareInfo = webConfig.getShareWeibo();
				String title = shareInfo.getShareTitle();
				// The title, or the info text when the title is empty, is joined straight onto the
				// URL with no separator. Example: info "Read this" and URL "u" give "Read thisu".
				shareEntity.setWbContent((TextUtils.isEmpty(title) ? shareInfo.getShareInfo() : title)
						+ webConfig.getShareWeibo().getShareUrl());
			}else{
				shareEntity.setShareResourceId(R.mipmap.share_icon);
				shareEntity.setWbContent(pageTitle + webView.getUrl());
			}
			WeiboShareManager.getInstance().share(this, shareEntity, shareCallback);
		}else if(type == 3){
			if(webConfig != null && webConfig.getShareWxMessage() != null){
				if(shareEntity.getShareType() == 0){
					WxShareHelper.shareText(JdWebViewActivity.this, webConfig.getShareWxMessage().getShareInfo());
				}else if(shareEntity.getShareType() == 1){
					WxShareHelper.shareImage(JdWebViewActivity.this, webConfig.getShareWxMessage().getShareImg(),
							webConfig.getShareWxMessage().getShareInfo());
				}
			}else{
				WxShareHelper.shareText(JdWebViewActivity.this, pageTitle + ""+ webView.getUrl());
			}
		}else if(type == 4){
			// Reloads the current URL directly, without the network check or the common params
			// added by loadWebUrl.
			webView.loadUrl(webView.getUrl());
		}else if(type == 5){
			ClipboardManager cmb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(webView.getUrl());
			// A toast is shown once the URL is on the clipboard.
			ToastUtils.showToast(BaseApplication.getJDApplication(), "");
		}else if(type == 6){
			openInSystemBrowser();
		}
	}

	private void openImageChooser(ValueCallback<Uri> uploadMsg) {
		singleFileCallback = uploadMsg;
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		startActivityForResult(Intent.createChooser(i, ""), 121);
	}

	/**
	 * Same as openImageChooser, but it wraps the content intent in an explicit ACTION_CHOOSER and
	 * pairs it with request code 125.
	 */
	private void openFileChooser(ValueCallback<Uri[]> uploadMsg) {
		multiFileCallback = uploadMsg;
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
		chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
		chooserIntent.putExtra(Intent.EXTRA_TITLE, "");
		startActivityForResult(chooserIntent, 125);
	}

	/**
	 * Reads immersionMode, so it runs after readIntentExtras.
	 */
	private void applyStatusBarStyle(){
		// Turns on hardware acceleration for the window.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		// In immersion mode, the layout flags let the page draw under a transparent status bar on
		// API 23+.
		if (immersionMode){
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				StatusBarUtils.setStatusBarColor(JdWebViewActivity.this, Color.TRANSPARENT);
			}else {
				StatusBarUtils.setStatusBarColor(JdWebViewActivity.this, -2171946);
			}
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				if("dark".equalsIgnoreCase(immersionStatusColorMode)){
					getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
				}else{
					//默认状态栏字体颜色为白色，API需要>=23
					getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
							View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
				}
			}else{
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
						View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			}
		}else{
			// Outside immersion, the status bar is white with dark icons on API 23+.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				StatusBarUtils.setStatusBarColor(JdWebViewActivity.this, Color.WHITE);
			}else {
				StatusBarUtils.setStatusBarColor(JdWebViewActivity.this, -2171946);
			}
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			}
			// Dark icons or dark text are applied through whichever variant AccessibilityHelper
			// reports as supported, checked in that order.
			if(AccessibilityHelper.supportsDarkIcon()) {
				StatusBarUtils.setStatusBarDarkIcon(this.getWindow(), true);
			}else if(AccessibilityHelper.supportsDarkText()) {
				StatusBarUtils.setStatusBarDarkText(this.getWindow(), true);
			}
		}
	}

	/**
	 * Opens this app's details screen. Any failure is only logged.
	 */
	private void openAppSettings(){
		try {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.setData(Uri.fromParts("package", getPackageName(), null));
			} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
				intent.setAction(Intent.ACTION_VIEW);
				intent.setClassName("com.android.settings",
						"com.android.settings.InstalledAppDetails");
				intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
			}
			startActivity(intent);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Picks the notification-settings route by API level: above N_MR1 it passes the package extra,
	 * from LOLLIPOP it passes the package and uid extras, on KITKAT it opens app details, and
	 * otherwise it uses the app settings page.
	 */
	private void openNotificationSettings(){
		try {
			// N_MR1 is API 25, so this branch covers API 26 and up.
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1){
				Intent intent = new Intent();
				intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
				intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
				startActivity(intent);
			}else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				Intent intent = new Intent();
				intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
				intent.putExtra("app_package", getPackageName());
				intent.putExtra("app_uid", getApplicationInfo().uid);
				startActivity(intent);
			}else if(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT){ //4.4
				Intent intent = new Intent();
				intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setData(Uri.parse("package:" + getPackageName()));
				startActivity(intent);
			}else{
				openAppSettings();
			}
		}catch (Exception e){
			// If starting a route throws, the app details screen is tried instead.
			e.printStackTrace();
			openAppSettings();
		}
	}

    /**
     * The order matters. The extras decide the web view type, the views must exist before the
     * listeners and client attach to them, and loading comes last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		readIntentExtras();
        initViews();
        applyStatusBarStyle();
        initListeners();
        initWebViewClient();
        loadWebUrl();
    }

	/**
	 * Pauses the web view and ends page tracking for the same authority-path key that onResume
	 * begins with.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		webView.onPause();
		String authorityPath = getAuthorityPath();
		if(!TextUtils.isEmpty(authorityPath)){
			StatService.trackEndPage(application, authorityPath);
		}
	}

	/**
	 * Resumes the web view and begins page tracking under the launch URL's authority and path.
	 * Nothing is tracked when that key is null.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
		String authorityPath = getAuthorityPath();
		if(!TextUtils.isEmpty(authorityPath)){
			StatService.trackBeginPage(application, authorityPath);
		}
	}

	/**
	 * Destroys the web view and drops the full-screen video callback reference.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.destroy();
		if(customViewCallback != null){
			customViewCallback.clear();
			customViewCallback = null;
		}
	}

	/**
	 * The back key is always consumed and routed through goBack.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Updates the cart badge on the top bar with the amount carried by the event.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ShoppingCarAmountEvent event) {
		TopBarShopCartHelper.updateCartBadge(event.getAmount(), topBar);
	}

	/**
	 * Handles a refresh or close request aimed at this page. It matches when the tag equals
	 * webViewMarkTag or appears anywhere in url.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PageRefreshEvent event){
		String type = event.getTag();
		if(TextUtils.isEmpty(type) || TextUtils.isEmpty(url)){
			return;
		}
		// Example: tag "order" matches a url containing "order". An empty tag or url returns
		// earlier without matching anything.
		if(type.equals(webViewMarkTag) || url.contains(type)){
			if(event.isRefresh() && !isFinishing()){ //refresh this page
				long time = System.currentTimeMillis();
				// ignore refresh events arriving within 800 ms of the previous one
				if((time - lastBackTime) > 800){
					webView.clearHistory();
					loadWebUrl();
				}
				// Example: lastBackTime 9500 and now 10000 give a gap of 500 ≤ 800, so the event
				// is ignored, yet lastBackTime still becomes 10000. The first event passes because
				// lastBackTime starts at 0.
				lastBackTime = time;
			}else if(event.isClose() && !isFinishing()){
				finish(); //close this page
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(AccountChangeEvent2 event) {
		loadWebUrl();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(LoginEvent2 event){
		loadWebUrl();
	}

	/**
	 * Asks the page to run its own refresh() function, as pull-to-refresh does.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(CommentDeletedEvent2 event){
		if(webView != null){
			webView.loadUrl("javascript:refresh()");
		}
	}

	/**
	 * Prompts only when notifications are disabled.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(NotificationPermissionEvent event){
		if(!NotificationUtils.isNotificationEnabled(this)){
			BottomDialog bottomDialog = new BottomDialog(this,
					"\u9700\u8981\u5f00\u542f\u7cfb\u7edf\u901a\u77e5\u6743\u9650",
					"", "", new BottomDialogListener() {
				@Override
				public void onButtonClick(BottomDialogBase dialog, int whichButton) {
					// The positive button opens the notification settings, and every button
					// dismisses the dialog.
					if (whichButton == AlertDialog.BUTTON_POSITIVE)
						openNotificationSettings();
					dialog.dismiss();
				}
			});
			bottomDialog.show();
		}
	}

	/**
	 * Requests a new orientation only when the current one differs: sensor landscape on entering
	 * video and portrait on leaving it. Any other current orientation requests nothing.
	 */
	private void setScreenOrientation(boolean isLand){
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && isLand) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !isLand){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	
}
