/*
 * Shows a full-screen web page under a transparent status bar and a transparent top bar. The URL
 * comes from the launching intent and by default gets the common parameters appended. initViews
 * reads the extras, sets up views and listeners and starts the first load through reloadWeb, which
 * shows an empty state when offline. Bus events reload or refresh the page, and a page-state event
 * whose tag matches webViewMarkTag can clear history or close the page. A parsed JSON config in
 * webConfig drives the resource fields and the share menu, whose choices are carried out by share.
 */
package com.jd.app.reader.webview;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.jd.app.reader.R;
import com.jd.app.reader.webview.entity.ShareInfoEntity;
import com.jd.app.reader.webview.entity.WebConfigEntity;
import com.weltetia.app.reader.jdreadershare.ShareDialogs;
import com.weltetia.app.reader.jdreadershare.ShareEntity;
import com.weltetia.app.reader.jdreadershare.callback.ShareListener;
import com.weltetia.app.reader.jdreadershare.dialog.LiteShareDialog;
import com.weltetia.app.reader.jdreadershare.system.SystemShareHelper;
import com.weltetia.app.reader.jdreadershare.weibo.WeiboShareHelper;
import com.weltetia.app.reader.res.views.CommonTopBarView;
import com.weltetia.app.reader.res.views.EmptyLayout;
import com.weltetia.app.reader.router.ui.RouterCallback;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.event.PageStateEvent;
import com.weltetia.app.reader.tools.event.RefreshEvent;
import com.weltetia.app.reader.tools.event.ReloadEvent;
import com.weltetia.app.reader.tools.event.WebRefreshEvent;
import com.weltetia.app.reader.tools.event.WebRefreshTriggerEvent;
import com.weltetia.app.reader.tools.net.CommonParams;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.util.JsonUtils;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.util.UrlUtils;
import com.tencent.stat.StatService;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImmersiveWebViewActivity extends BaseActivity implements
        CommonTopBarView.CommonTopBarListener, RouterCallback {

    CommonTopBarView topBarView;
    NestedScrollWebView webView;
    ProgressBar progressBar;
    EmptyLayout emptyLayout;
    //当前网页地址
    private String url;
    //页面title
    private String title;
    private ImageView closeButton;
    private String webViewMarkTag;

    WebConfigEntity webConfig;

    RelativeLayout topLayout;

    /**
     * urlFrom and contentType come from the extras and resId is set to -1; applyWebConfig
     * overwrites all three when the config has nonzero from and res_type values. shareType chooses
     * which share dialog onRightClick opens.
     */
    int contentType, urlFrom, resId, shareType;
    /**
     * needRefresh starts false. While it is true and refreshed is false, reloadWeb calls the
     * page's JavaScript refresh() instead of loading the URL again.
     */
    boolean needRefresh, refreshed = false;
    String resName;

    /**
     * 是否在地址中添加公共参数
     */
    private boolean addCommonParams = true;

    /**
     * One listener instance is shared by every share target in share.
     */
    ShareListener shareListener = new ShareCallback(this);

    private void closePage() {

        finish();
    }

    /**
     * 获取H5页面的track页面名
     *
     * @return
     */
    private String getTrackPageName() {
        String pageName = null;
        if (!TextUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                String authority = uri.getAuthority();
                // Hosts ending in the fixed suffix keep their path and others keep only the host,
                // so an authority ending in the suffix with path /a/b gives "H5:<authority>/a/b".
                // An empty url, or a parse failure, returns null, and the callers then skip
                // tracking.
                if (authority != null && authority.endsWith("api.example")) {
                    pageName = "H5:" + authority + uri.getPath();
                } else {
                    pageName = "H5:" + authority;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pageName;
    }

    @SuppressLint("ResourceType")
    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.mCloseBtn);

        topBarView = (CommonTopBarView) findViewById(R.id.mTopBarView);

        webView = (NestedScrollWebView) findViewById(R.id.mJdWebView);

        progressBar = (ProgressBar) findViewById(R.id.mProgressBar);

        emptyLayout = (EmptyLayout) findViewById(R.id.mEmptyLayout);

        topLayout = (RelativeLayout) findViewById(R.id.mTopLayout);
        // Runs right after topLayout is looked up, so the posted adjustment task works on a bound
        // view.
        adjustTopLayout();
        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            url = extras.getString("url");
            title = extras.getString("title_name");
            addCommonParams = extras.getBoolean("addCommonParams", true);
            urlFrom = extras.getInt("url_from");
            webViewMarkTag = extras.getString("webViewMarkTag");
            contentType = extras.getInt("content_type");

            // resName starts as the raw URL, before any common parameters are added, and resId as
            // -1; both stay that way until a web config replaces them.
            resId = -1;
            resName = url;
        }

        // Parameters are added only when the extra allows it and url is non-empty. Without extras
        // the flag keeps its default of true, but url stays null, so nothing is added.
        if (addCommonParams && !TextUtils.isEmpty(url)) {
            Map<String, String> commonParameters = CommonParams.getParams(this);
            url = UrlUtils.appendParams(url, commonParameters);
        }

        if (!TextUtils.isEmpty(title)) {
            topBarView.setTitleWithColor(title, getResources().getColor(R.color.white));
        }

        topBarView.setTopBarViewListener(this);
        topBarView.setHeadLineVisibility(View.GONE);
        topBarView.setLeftImage(R.drawable.res_navbar_back_white_selector);
        topBarView.setBackgroundColor(0);

        // The loading state is set before the first load. When offline, reloadWeb also posts the
        // empty-state task and a toast is shown.
        emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
        reloadWeb();
        if (!NetWorkUtils.isNetworkConnected(this)) {
            ToastUtils.show(BaseApplication.getJDApplication(), getString(R.string.network_connect_error));
        }
        emptyLayout.setErrorClickListener(new ErrorRetryListener(this));
        webView.setIWebView(new WebViewCallback(this));
        closeButton.setOnClickListener(new CloseClickListener(this));

        int screenWidth = ScreenUtils.getScreenWidth(getApplication());
        // The screen width is read once here and passed to the scroll listener.
        webView.setOnScrollListener(new ScrollListener(this, screenWidth));

    }

    /**
     * Tries the stock browser component first. If starting it throws, for example because it is
     * not installed, a plain ACTION_VIEW intent lets the system pick a handler.
     */
    private void openInBrowser() {
        try {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            i.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            startActivity(i);
        } catch (Exception e) {
            Intent in = new Intent();
            in.setAction(Intent.ACTION_VIEW);
            in.setData(Uri.parse(url));
            startActivity(in);
        }
    }

    /**
     * 设置ResName
     */
    final void applyWebConfig() {
        // Nothing changes unless a config exists and both its from and res_type values are
        // nonzero; in that case all four resource fields take the config's values together.
        if (null == webConfig || 0 == webConfig.getFrom() || 0 == webConfig.getRes_type()) {
            return;
        } else {
            urlFrom = webConfig.getFrom();
            contentType = webConfig.getRes_type();
            resId = webConfig.getRes_id();
            resName = webConfig.getRes_name();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_immersive_webview_layout);
        setStatusBarColor(Color.TRANSPARENT);
        if (BaseApplication.getAppNightMode()) {
            setNightModeStatusBar();
        } else {
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
                View decorView = getWindow().getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }
        initViews();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReloadEvent event) {
        reloadWeb();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLeftClick(View view) {

        closePage();
    }

    /**
     * Page tracking ends here and begins in onResume, both under the name from getTrackPageName,
     * so a page with no name is never tracked.
     */
    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
        String pageName = getTrackPageName();
        if (!TextUtils.isEmpty(pageName)) {
            StatService.trackEndPage(context, pageName);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        String pageName = getTrackPageName();
        if (!TextUtils.isEmpty(pageName)) {
            StatService.trackBeginPage(context, pageName);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }

    /**
     * Sharing needs a network connection and a parsed webConfig. shareType 1 opens the full share
     * dialog, 2 opens the lite one, and any other value does nothing.
     */
    @Override
    public void onRightClick(View view) {
        if (!NetWorkUtils.isNetworkConnected(this)) {
            ToastUtils.show(BaseApplication.getJDApplication(), getString(R.string.network_connect_error));
            return;
        } else if (null == webConfig) {
            return;
        }

        if (1 == shareType) {
            ShareDialogs.createDialog(this, new ShareDialogCallback(this)).show();
        } else if (2 == shareType) {
            LiteShareDialog dialog = new LiteShareDialog(this, new ShareCallbackListener(this));
            dialog.show();
        }
    }

    /**
     * position chooses the action: 0 and 1 share to the chat service with scene 0 or 1, 2 shares
     * to the microblog service, 3 uses the system share, 4 reloads, 5 copies the link and 6 opens
     * a browser. Positions 0 to 3 read webConfig's share blocks, so webConfig must be non-null,
     * which onRightClick checks.
     */
    final void share(int position) {

        ShareEntity shareEntity = new ShareEntity();
        if (position == 0) {
            shareEntity.setShareType(0);
            shareEntity.setWxTitle(webConfig.getShareWxMessage().getShareTitle());
            shareEntity.setWxContent(webConfig.getShareWxMessage().getShareInfo());
            shareEntity.setLinkUrl(webConfig.getShareWxMessage().getShareUrl());
            shareEntity.setImageUrl(webConfig.getShareWxMessage().getShareImg());
            ShareDialogs.shareToWeChat(this, 0, shareEntity, shareListener);
        } else if (position == 1) { // 分享到朋友圈
            shareEntity.setShareType(0);
            shareEntity.setWxTitle(webConfig.getShareTimeline().getShareTitle());
            shareEntity.setWxContent(webConfig.getShareTimeline().getShareTitle());
            shareEntity.setLinkUrl(webConfig.getShareTimeline().getShareUrl());
            shareEntity.setImageUrl(webConfig.getShareTimeline().getShareImg());
            ShareDialogs.shareToWeChat(this, 1, shareEntity, shareListener);
        } else if (position == 2) { // 微博分享
            // Uses the configured image when there is one, otherwise the bundled share icon. The
            // text is the title, or the info when the title is empty, followed directly by the
            // share URL.
            if(!TextUtils.isEmpty(webConfig.getShareWeibo().getShareImg())) {
                shareEntity.setImageUrl(webConfig.getShareWeibo().getShareImg());
            } else {
                shareEntity.setShareResourceId(R.mipmap.share_icon);
            }
            shareEntity.setShareType(0);
            ShareInfoEntity weiboInfo = webConfig.getShareWeibo();
            String weiboContent = weiboInfo.getShareTitle();
            if (TextUtils.isEmpty(weiboContent)) {
                weiboContent = weiboInfo.getShareInfo();
            }
            shareEntity.setWbContent(weiboContent + webConfig.getShareWeibo().getShareUrl());
            WeiboShareHelper.getInstance().share(this, shareEntity, shareListener);
        } else if (position == 3) { // 系统分享
            // The entity's share type chooses between a text-only system share and an
            // image-with-text one, both built from the message share block.
            if (shareEntity.getShareType() == 0) {
                SystemShareHelper.shareText(this, webConfig.getShareWxMessage().getShareInfo());
            } else if (shareEntity.getShareType() == 1) {
                SystemShareHelper.shareImageText(this, webConfig.getShareWxMessage().getShareImg(), webConfig.getShareWxMessage().getShareInfo());
            }
        } else if (position == 4) { // 刷新
            // Loads the full url, with any added parameters, instead of calling the page's
            // JavaScript refresh.
            webView.loadUrl(url);
        } else if (position == 5) { // 复制链接
            ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            cmb.setText(url);
            ToastUtils.show(BaseApplication.getJDApplication(),"复制成功");
        } else if (position == 6) { // 浏览器打开
            openInBrowser();
        }
    }

    /**
     * Offline, the empty state is shown by a task posted to emptyLayout. Online, the page's
     * JavaScript refresh() is called when needRefresh is set and refreshed is not, and url is
     * loaded otherwise. The first load and the reload, refresh and page-state events all go
     * through here.
     */
    protected void reloadWeb() {
        if (!NetWorkUtils.isNetworkConnected(this)) {
            emptyLayout.post(new ShowEmptyTask(this));
        } else {
            if (needRefresh && !refreshed) {
                webView.loadUrl("javascript:refresh()");
            } else {
                webView.loadUrl(url);
            }
        }
    }

    /**
     * 调整navigation bar的顶部位移
     */
    public void adjustTopLayout() {
        if (isFullScreen()) {
            return;
        }
        if (topLayout != null) {
            topLayout.post(new AdjustTopLayoutTask(this));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshEvent event) {
        reloadWeb();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PageStateEvent event) {
        // Only events with this page's mark tag act, and a null tag matches nothing. Refresh wins
        // over close, and neither runs while the page is finishing; history is cleared before the
        // reload.
        if (null != webViewMarkTag && webViewMarkTag.equals(event.getWebViewMarkTag())) {

            if (event.isNeedRefresh() && !isFinishing()) {
                //需要刷新并清楚历史
                webView.clearHistory();
                reloadWeb();
            } else if (event.isNeedClose() && !isFinishing()) {
                finish();
            }

        }
    }

    /**
     * A null result leaves webConfig null, which blocks sharing in onRightClick. Otherwise
     * applying the config is posted to the web view so it runs on the UI thread.
     */
    private void parseWebConfig(String json) {
        webConfig = JsonUtils.parseObject(json, WebConfigEntity.class);

        if (null == webConfig) return;

        webView.post(new ApplyWebConfigTask(this));
    }

    /**
     * This and the trigger event below call the page's JavaScript refresh() directly, without the
     * network check and refresh flags used by reloadWeb.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WebRefreshEvent event) {
        if (null != webView) {
            webView.loadUrl("javascript:refresh()");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WebRefreshTriggerEvent event) {
        if (null != webView) {
            webView.loadUrl("javascript:refresh()");
        }
    }

}
