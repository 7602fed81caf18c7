/*
 * Hosts a single web page in a JdWebView, configured from the launch extras: URL, title, toolbar
 * flag bits, nav bar type and a mark tag. Unless disabled, common query parameters are appended to
 * the URL before loading. EmptyLayout shows the loading or offline state. The top bar's right
 * button opens a share UI chosen from the toolbar bits, which come from the extras or from a
 * WebConfigEntity parsed from JSON, and share(type) sends the content out. File-chooser callbacks
 * are stored before a chooser starts and answered in onActivityResult. Methods annotated for
 * EventBus reload, close or restyle the page on the main thread.
 */
package com.jd.app.reader.webview;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.jd.app.reader.R;
import com.jd.app.reader.webview.entity.ShareInfoEntity;
import com.jd.app.reader.webview.entity.WebConfigEntity;
import com.weltetia.app.reader.jdreadershare.ShareDialogs;
import com.weltetia.app.reader.jdreadershare.ShareEntity;
import com.weltetia.app.reader.jdreadershare.system.SystemShareHelper;
import com.weltetia.app.reader.jdreadershare.listener.ShareListener;
import com.weltetia.app.reader.jdreadershare.weibo.WeiboShareHelper;
import com.weltetia.app.reader.jdreadershare.dialog.ShareDialog;
import com.weltetia.app.reader.res.ui.dialog.NotificationPermissionDialog;
import com.weltetia.app.reader.res.views.CommonTopBarView;
import com.weltetia.app.reader.res.views.EmptyLayout;
import com.weltetia.app.reader.router.ui.ActivityListener;
import com.weltetia.app.reader.router.ui.ActivityRouter;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.event.NotificationPermissionEvent;
import com.weltetia.app.reader.tools.event.PageStateEvent;
import com.weltetia.app.reader.tools.event.ReloadEvent;
import com.weltetia.app.reader.tools.event.TopBarUpdateEvent;
import com.weltetia.app.reader.tools.util.JsonUtils;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.util.UrlUtils;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.tencent.stat.StatService;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives the top bar's left and right clicks. Back navigation through the web history and the
 * right-button share routing both start from those clicks.
 */
public class WebViewActivity extends BaseActivity implements CommonTopBarView.CommonTopBarListener, ActivityListener{
    RelativeLayout titleLayout;
    CommonTopBarView topBarView;
    ImageView closeButton;
    protected JdWebView webView;
    ProgressBar progressBar;
    EmptyLayout emptyLayout;
    /**
     * Starts disabled in initViews, so pull-to-refresh is off when the page first opens.
     */
    protected SwipeRefreshLayout swipeRefreshLayout;

    private String url;
    private String titleName;
    /**
     * Defaults to true and is read from the "addCommonParams" extra, so callers must pass false
     * explicitly to keep the URL unchanged.
     */
    private boolean addCommonParams = true;
    /**
     * Set when the raw URL equals the network diagnosis URL; it makes the right button open the
     * diagnosis screen instead of sharing.
     */
    private boolean isNetDiagnosis = false;

    /**
     * Pending single-file chooser callback; set by openImageChooser and answered then cleared in
     * onActivityResult for request code 1.
     */
    public ValueCallback<Uri> fileChooserCallback;
    /**
     * Pending multi-file chooser callback; set by openImageChooserArray and answered then cleared
     * for request code 2.
     */
    public ValueCallback<Uri[]> fileChooserArrayCallback;

    boolean hasLoaded = false;

    /**
     * Filled by parseWebConfig from JSON. When present, its share sections replace the default
     * title/URL content and its toolbar bits are ORed with toolBarState when routing the right
     * button.
     */
    WebConfigEntity webConfig;

    String shareTitle;

    int toolBarMode;

    /**
     * Bit flags: bit 1 selects the ShareDialogs dialog and bit 2 the ShareDialog. When both are
     * set (value 3), bit 1 wins because onRightClick tests it first.
     */
    int toolBarState = 0;

    int urlFrom;

    int contentType;
    int resId;
    String resName;
    private String markTag;

    /**
     * Time of the last PageStateEvent refresh, used for the 800 ms debounce.
     */
    long lastResumeTime;

    ShareListener shareListener;

    public WebViewActivity() {
        // Created once per activity and passed to the WeChat and Weibo share calls in share().
        shareListener = new ShareCallbackListener(this);
    }

    /**
     * Picks the notification settings intent by API level. Above N_MR1 it passes the package as
     * EXTRA_APP_PACKAGE. From LOLLIPOP to N_MR1 it passes "app_package" and "app_uid". KITKAT
     * opens the app details page, and older levels use openAppDetailsSettings. Any exception while
     * building or starting the intent also falls back to openAppDetailsSettings.
     */
    final void openNotificationSettings() {
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                Intent intent = new Intent();
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                startActivity(intent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Intent intent = new Intent();
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", getPackageName());
                intent.putExtra("app_uid", getApplicationInfo().uid);
                startActivity(intent);
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            } else {
                openAppDetailsSettings();
            }
        } catch (Exception e) {
            e.printStackTrace();
            openAppDetailsSettings();
        }
    }

    /**
     * Opens the app details page. From GINGERBREAD on it uses the package URI; at FROYO or below
     * it launches the settings InstalledAppDetails class directly with the package extra. Failures
     * are only printed.
     */
    private void openAppDetailsSettings() {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", getPackageName(), null));
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
            }
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Views are bound first because the extras handling below hides titleLayout and configures
     * topBarView. Before any web config applies, resId is -1 and resName is the raw URL.
     */
    private void initViews() {
        titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
        closeButton = (ImageView) findViewById(R.id.mCloseBtn);
        topBarView = (CommonTopBarView) findViewById(R.id.mTopBarView);
        webView = (JdWebView) findViewById(R.id.mJdWebView);
        progressBar = (ProgressBar) findViewById(R.id.mProgressBar);
        emptyLayout = (EmptyLayout) findViewById(R.id.mEmptyLayout);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        swipeRefreshLayout.setEnabled(false);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            url = bundle.getString("url");
            titleName = bundle.getString("title_name");
            addCommonParams = bundle.getBoolean("addCommonParams", true);
            // Missing key yields 0, so without this extra the right button opens nothing unless a
            // web config sets bits.
            toolBarState = bundle.getInt("toolBarState");

            urlFrom = bundle.getInt("url_from");
            contentType = bundle.getInt("content_type");

            markTag = bundle.getString("webViewMarkTag");
            // navBarType 1 hides the whole title bar, including the close button.
            if(1 == bundle.getInt("navBarType")){
                titleLayout.setVisibility(View.GONE);
            }

            resId = -1;
            String resourceUrl = url;
            resName = resourceUrl;
            // Compared before common params are appended, so the match is against the exact URL
            // passed in; the right-side text is also cleared for the diagnosis page.
            if (resourceUrl != null && resourceUrl.equals(ApiUrls.NETWORK_DIAGNOSIS_URL)) {
                isNetDiagnosis = true;
                topBarView.setRightText("");
            }

            toolBarMode = ToolBarUtils.initToolBar(toolBarState, topBarView);
        }

        // Appending happens after the diagnosis check and before loading, so the loaded URL and
        // getUrlHost see the extended URL.
        if (addCommonParams && !TextUtils.isEmpty(url)) {
            Map<String,String> commonParams = com.weltetia.app.reader.tools.net.CommonParams.getParams(this);
            url = UrlUtils.appendParams(url, commonParams);
        }

        if (!TextUtils.isEmpty(titleName)) {
            topBarView.setTitle(titleName);
        }
        topBarView.setTopBarViewListener(this);
        topBarView.setHeadLineVisibility(View.GONE);

        // Loading is shown before loadUrl; when offline, loadUrl then posts the status change
        // instead.
        emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
        loadUrl();

        // When offline the user also gets a toast in addition to the empty layout's state.
        if(!NetWorkUtils.isConnected(this)){
            ToastUtils.show(BaseApplication.getJDApplication(), getString(R.string.network_connect_error));
        }

        emptyLayout.setErrorClickListener(new ErrorRetryListener(this));
        swipeRefreshLayout.setOnChildScrollUpCallback(new ChildScrollUpCallback(this));
        swipeRefreshLayout.setOnRefreshListener(new RefreshListener(this));

        // WebViewCallback holds this activity and receives the web view's callbacks.
        webView.setIWebView(new WebViewCallback(this));
        closeButton.setOnClickListener(new CloseClickListener(this));
    }

    /**
     * First targets the stock browser component explicitly. If that start throws, for example
     * because the component does not exist, it sends a plain VIEW intent for the current URL so
     * the system picks a handler.
     */
    private void openInBrowser() {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(webView.getUrl()));
            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(webView.getUrl()));
            startActivity(intent);
        }
    }

    /**
     * Overrides the tracking fields only when both from and res_type are non-zero. For example,
     * from=2 and res_type=0 leaves urlFrom, contentType, resId and resName unchanged.
     */
    final void applyWebConfig(){
        if(webConfig != null && webConfig.getFrom() != 0 && webConfig.getRes_type() != 0){
            urlFrom = webConfig.getFrom();
            contentType = webConfig.getRes_type();
            resId = webConfig.getRes_id();
            resName = webConfig.getRes_name();
        }
    }

    /**
     * Each pending chooser callback gets exactly one value and is then cleared, because the web
     * view waits for an answer before it allows another chooser. A cancel or a null intent yields
     * null for code 1 and an empty array for code 2. Other request codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Uri results;
        switch (requestCode){
            case 1:{
                if (fileChooserCallback == null)
                    return;
                results = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                fileChooserCallback.onReceiveValue(results);
                fileChooserCallback = null;
                break;
            }
            case 2:{
                if (fileChooserArrayCallback == null)
                    return;
                results = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                if (results != null) {
                    fileChooserArrayCallback.onReceiveValue(new Uri[]{results});
                }else{
                    fileChooserArrayCallback.onReceiveValue(new Uri[]{});
                }
                fileChooserArrayCallback = null;
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_layout);
        initViews();
    }

    /**
     * Restyles the top bar from an event's state, after the initial setup done in initViews.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TopBarUpdateEvent event) {
        ToolBarUtils.updateToolBar(event.getState(), topBarView);
    }

    /**
     * Back is always consumed here; goBackOrFinish decides between page history and closing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackOrFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLeftClick(View leftView) {
        goBackOrFinish();
    }

    /**
     * Ends the page tracking that onResume began, using the same host-plus-path key, and pauses
     * the web view.
     */
    @Override
    protected void onPause() {
        super.onPause();
        this.webView.onPause();
        String urlClass = this.getUrlHost();
        if(!TextUtils.isEmpty(urlClass)){
            StatService.trackEndPage(context, urlClass);
        }
    }

    /**
     * Tracking is skipped when getUrlHost returns null or empty, e.g. when no URL was passed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.webView.onResume();
        String urlClass = this.getUrlHost();
        if(!TextUtils.isEmpty(urlClass)){
            StatService.trackBeginPage(context, urlClass);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so the web view is torn down last.
        webView.destroy();
    }

    /**
     * Offline shows a toast and does nothing else. Otherwise the checks run in order: diagnosis
     * page, then bit 1, then bit 2, with each bit taken from either the config or the extras.
     * Example: extras 2 and config 1 opens the ShareDialogs dialog. With no bits set, nothing
     * opens.
     */
    @Override
    public void onRightClick(View rightView) {
        if(!NetWorkUtils.isConnected(this)){
            ToastUtils.show(BaseApplication.getJDApplication(), getString(R.string.network_connect_error));
            return;
        }
        if (isNetDiagnosis) {
            ActivityRouter.startActivity(this, ActivityTag.JD_DIAGNOSIS_NETWORK_ACTIVITY);
        }else if((webConfig != null && (webConfig.getToolBarState() &1) != 0)
                || (toolBarState & 1) != 0){
            ShareDialogs.createShareDialog(this, new ShareItemListener(this)).show();
        }else if((webConfig != null && (webConfig.getToolBarState() & 2) != 0)
                || (toolBarState & 2) != 0){
            new ShareDialog(this, new ShareDialogCallback(this)).show();
        }
    }

    /**
     * Dispatches on type. 0 and 1 go to WeChat with scenes 0 and 1, 2 goes to Weibo, 3 uses system
     * text sharing, 4 reloads, 5 copies the URL and 6 opens a browser. Each share prefers the
     * matching web config section. Without it, the content falls back to shareTitle, the current
     * URL and the bundled share icon. Other type values do nothing.
     */
    final void share(final int type){

        ShareEntity entity = new ShareEntity();
        if(type == 0){
            entity.setShareType(0);
            if(webConfig != null && webConfig.getShareWxMessage() != null){
                entity.setWxTitle(webConfig.getShareWxMessage().getShareTitle());
                entity.setWxContent(webConfig.getShareWxMessage().getShareInfo());
                entity.setLinkUrl(webConfig.getShareWxMessage().getShareUrl());
                entity.setImageUrl(webConfig.getShareWxMessage().getShareImg());
            }else{
                entity.setWxTitle(shareTitle);
                entity.setLinkUrl(webView.getUrl());
                entity.setShareResourceId(R.mipmap.share_icon);
            }
            ShareDialogs.shareToWechat(this,0,entity,shareListener);

        }else if(type == 1){
            entity.setShareType(0);
            if(webConfig != null && webConfig.getShareTimeline() != null){
                // The timeline section's title is used both as the content and as the title.
                entity.setWxContent(webConfig.getShareTimeline().getShareTitle());
                entity.setLinkUrl(webConfig.getShareTimeline().getShareUrl());
                entity.setImageUrl(webConfig.getShareTimeline().getShareImg());
                entity.setWxTitle(webConfig.getShareTimeline().getShareTitle());
            }else{
                entity.setWxTitle(shareTitle);
                entity.setLinkUrl(webView.getUrl());
                entity.setShareResourceId(R.mipmap.share_icon);
            }

            ShareDialogs.shareToWechat(this,1,entity,shareListener);

        }else if(type == 2){
            // The image comes from the config when it is non-empty, otherwise from the bundled
            // icon.
            if(webConfig != null && webConfig.getShareWeibo() != null){
                if(!TextUtils.isEmpty(webConfig.getShareWeibo().getShareImg())){
                    entity.setImageUrl(webConfig.getShareWeibo().getShareImg());
                }else{
                    entity.setShareResourceId(R.mipmap.share_icon);
                }
                entity.setShareType(0);
                ShareInfoEntity shareInfo = webConfig.getShareWeibo();
                String message = shareInfo.getShareTitle();
                // The post text is the config title, falling back to the info text when the title
                // is empty; the share URL is appended directly after it.
                if(TextUtils.isEmpty(message)){
                    message = shareInfo.getShareInfo();
                }
                entity.setWbContent(message + webConfig.getShareWeibo().getShareUrl());
            }else{
                entity.setShareResourceId(R.mipmap.share_icon);
                entity.setWbContent(shareTitle + webView.getUrl());
            }
            WeiboShareHelper.getInstance().share(this,entity,shareListener);

        }else if(type == 3){
            if(webConfig != null && webConfig.getShareWxMessage() != null){
                if(entity.getShareType() == 0){
                    SystemShareHelper.shareText(this, webConfig.getShareWxMessage().getShareInfo());
                }else if(entity.getShareType() == 1){
                    SystemShareHelper.shareImage(this, webConfig.getShareWxMessage().getShareImg(), webConfig.getShareWxMessage().getShareInfo());
                }
            }else{
                // Without config the shared text is the title followed directly by the current
                // URL.
                SystemShareHelper.shareText(this, shareTitle + "" + webView.getUrl());
            }

        }else if(type == 4){
            // Reloads by loading the web view's current URL again, not the stored launch URL.
            webView.loadUrl(webView.getUrl());
        }else if(type == 5){
            //copy url to system clipboard
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(webView.getUrl());
            ToastUtils.show(BaseApplication.getJDApplication(), "");
        }else if(type == 6){
            openInBrowser();
        }

    }

    /**
     * Steps back through web history while possible; only at the first page does it finish, with
     * transitions disabled.
     */
    private void goBackOrFinish() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Builds the tracking key from the stored URL as authority plus path, with the query excluded.
     * For example, authority "host" with path "/a/b" gives "host/a/b". An empty URL or a parse
     * exception yields null.
     */
    private String getUrlHost(){
        if(!TextUtils.isEmpty(url)){
            try{
                Uri uri = Uri.parse(url);
                String host = uri.getAuthority();
                if(host != null && host.endsWith("")){
                    host += uri.getPath();
                }
                return "" + host;
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Called at startup, on ReloadEvent and on PageStateEvent refresh. Offline, it posts
     * ShowStatusRunnable to the empty layout's queue. Online, it shows loading, makes sure the web
     * view is visible and loads the stored URL.
     */
    protected void loadUrl(){
        if(!NetWorkUtils.isConnected(this)){
            emptyLayout.post(new ShowStatusRunnable(this));
        }else{
            emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
            if (webView.getVisibility() == View.GONE) {
                webView.setVisibility(View.VISIBLE);
            }
            webView.loadUrl(url);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReloadEvent event) {
        loadUrl();
    }

    /**
     * The dialog only appears when canShowDialog allows it; PermissionDialogCallback handles the
     * user's choice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NotificationPermissionEvent event) {
        if (canShowDialog()) {
            new NotificationPermissionDialog(this, "\u9700\u8981\u5f00\u542f\u7cfb\u7edf\u901a\u77e5\u6743\u9650", "", "", new PermissionDialogCallback(this)).show();
        }
    }

    /**
     * The field is overwritten before the null check, so JSON that fails to parse clears any
     * earlier config. Only a successful parse posts ReloadRunnable onto the swipe layout.
     */
    private void parseWebConfig(String message){
        webConfig = JsonUtils.fromJson(message, WebConfigEntity.class);
        if(webConfig == null){
            return;
        }
        swipeRefreshLayout.post(new ReloadRunnable(this));
    }

    /**
     * The callback is stored before launching so that onActivityResult code 1 can answer it; the
     * chooser offers openable image content.
     */
    private void openImageChooser(ValueCallback<Uri> valueCallback) {
        fileChooserCallback = valueCallback;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, ""), 1);
    }

    /**
     * An event applies when its tag equals this page's mark tag or occurs anywhere in the URL; an
     * empty tag or URL ignores it. A refresh clears history before reloading, so back then
     * finishes instead of returning to older pages. Close finishes the activity unless it is
     * already finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PageStateEvent event) {
        String tag = event.getTag();
        if(TextUtils.isEmpty(tag) || TextUtils.isEmpty(url)){
            return;
        }
        if(tag.equals(markTag) || url.contains(tag)){
            if (event.isRefresh()) {
                if (!isFinishing()) {
                    // ignore refresh events arriving within 800 ms of the previous one
                    long resumeTimes = System.currentTimeMillis();
                    if (resumeTimes - lastResumeTime > 800) {
                        webView.clearHistory();
                        loadUrl();
                    }
                    // Updated even when the refresh is skipped. For example, events 500 ms and
                    // then 500 ms apart are both ignored, since each is measured from the previous
                    // event.
                    lastResumeTime = resumeTimes;
                }
            }else if(event.isClose()){
                if(!isFinishing()){
                    finish();
                }
            }
        }
    }

    /**
     * Same as openImageChooser but builds the chooser intent by hand and uses request code 2, so
     * the result goes to the array callback.
     */
    private void openImageChooserArray(ValueCallback<Uri[]> valueCallback) {
        fileChooserArrayCallback = valueCallback;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "");
        startActivityForResult(chooserIntent, 2);
    }

}
