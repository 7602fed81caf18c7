/*
 * Turns JSON requests sent by web page scripts into native actions: opening app pages, firing
 * EventBus events, starting network tasks, adding calendar reminders and calling back into the
 * page. Script calls arrive through goToAppPage, which posts them to the main looper. parseJsType
 * then reads the "pageType" string and runs the one matching branch, usually with the optional
 * "parameter" object. The hosting CoreActivity and the WebView are fixed at construction and
 * shared by every branch. Several branches act only when the view is a JdWebView whose
 * getIWebView() result is non-null.
 */
package com.jd.app.reader.webview;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.jd.app.reader.R;
import com.jd.app.reader.webview.client.IWebView;
import com.jd.app.reader.webview.util.FinishPayUtils;
import com.jd.app.reader.webview.util.JDCalendarUtils;
import com.weltetia.app.reader.data.entity.pay.FinishPayEntity;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.router.action.bookshelf.AddToBookShelfEvent;
import com.weltetia.app.reader.router.action.cart.AddShopCartEvent;
import com.weltetia.app.reader.router.data.RequestManager;
import com.weltetia.app.reader.router.data.RequestTask;
import com.weltetia.app.reader.router.event.login.GenerateLoginUrlEvent;
import com.weltetia.app.reader.router.page.PageJumpUtils;
import com.weltetia.app.reader.router.ui.ActivityRouter;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.router.ui.JsBridgeCallback;
import com.weltetia.app.reader.tools.base.CoreActivity;
import com.weltetia.app.reader.tools.event.BookSelectStateCheckEvent;
import com.weltetia.app.reader.tools.event.FinishPayEvent;
import com.weltetia.app.reader.tools.event.NotificationPermissionEvent;
import com.weltetia.app.reader.tools.event.PageStateEvent;
import com.weltetia.app.reader.tools.event.RechargeSuccessEvent;
import com.weltetia.app.reader.tools.event.SignInSyncEvent;
import com.weltetia.app.reader.tools.event.VipPaySuccessEvent;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.network.NetworkConstants;
import com.weltetia.app.reader.tools.permission.PermissionUnit;
import com.weltetia.app.reader.tools.util.CheckClickWithTime;
import com.weltetia.app.reader.tools.util.ICheckClickWithTime;
import com.weltetia.app.reader.tools.util.JsonUtils;
import com.weltetia.app.reader.tools.util.NotificationUtils;
import com.weltetia.app.reader.tools.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Bridge object handed to a WebView so page scripts can call goToAppPage and requestEvent; it also
 * implements JsBridgeCallback, and the chat and cart callbacks below receive it.
 */
@Keep
public class WebViewBridge implements IJsBridge, JsBridgeCallback {
    /**
     * Hosting screen used for navigation, toasts, permission checks and finishing; it is never
     * null-checked, so it must be supplied.
     */
    CoreActivity mCoreActivity;
    /**
     * Page that sent the requests; native results are pushed back to it with
     * loadUrl("javascript:...") calls.
     */
    WebView mWebView;
    private ICheckClickWithTime mICheckClickWithTime = new CheckClickWithTime();
    private String lastRequestContent;

    /**
     * Both references are kept for the bridge's whole life and nothing here replaces them.
     */
    public WebViewBridge(CoreActivity coreActivity, WebView webView) {
        this.mCoreActivity = coreActivity;
        this.mWebView = webView;
    }

    /**
     * Dispatcher for one request string, for example {"pageType":"boySort"} or
     * {"pageType":"toast","parameter":{...}}. It catches every exception, so malformed JSON or a
     * failing branch leaves the page without an answer.
     */
    final void parseJsType(String requestContent){
        try {
            JSONObject jsonObject = new JSONObject(requestContent);
            String pageType = jsonObject.optString("pageType");

            // Requests with no "pageType" or an empty one are dropped silently.
            if (TextUtils.isEmpty(pageType)){
                return;
            }
            // Page types up to "rechargeSuccess"'s neighbours down to "config" and the few after
            // it use exact, case-sensitive equals; only the branches from
            // "CallAfterSuccessfulOperation" onward use equalsIgnoreCase.
            if (pageType.equals("bookDetail")){
                JsPageHelper.openBookDetail(mCoreActivity,jsonObject.optJSONObject("parameter"));
            }else if (pageType.equals("InnerMagazineList")){
                /*跳转到期刊列表*/
                PageJumpUtils.jumpToPage(mCoreActivity, 24, jsonObject.optJSONObject("parameter").toString());
            }else if(pageType.equals("bookStoreChannel")){ //自定义频道页
                JsPageHelper.openBookStoreChannel(mCoreActivity,jsonObject.optJSONObject("parameter"));
            }else if (pageType.equals("publishRanking")) { //出版榜
                PageJumpUtils.jumpToPage(mCoreActivity, 4, null);
            }else if (pageType.equals("boyRanking")) { //男生热读榜
                PageJumpUtils.jumpToPage(mCoreActivity, 5, null);
            }else if (pageType.equals("girlRanking")) { //女生热读榜
                PageJumpUtils.jumpToPage(mCoreActivity, 6, null);
            }else if (pageType.equals("publishSort")) { //出版分类
                PageJumpUtils.jumpToPage(mCoreActivity, 7, null);
            }else if (pageType.equals("boySort")) { //男生分类
                PageJumpUtils.jumpToPage(mCoreActivity, 8, null);
            }else if (pageType.equals("girlSort")) { //女生分类
                PageJumpUtils.jumpToPage(mCoreActivity, 9, null);
            }else if (pageType.equals("audioSort")) { //有声分类
                PageJumpUtils.jumpToPage(mCoreActivity, 30, null);
            }else if (pageType.equals("openBookShelf")) { //打开书架
                PageJumpUtils.jumpToPage(mCoreActivity, 12, null);
            }else if (pageType.equals("openBrowser")) { //打开webview
                JsPageHelper.openBrowser(mCoreActivity,jsonObject.optJSONObject("parameter"));
            }else if (pageType.equals("openSystemBrowser")) { //打开系统浏览器
                JsPageHelper.openSystemBrowser(mCoreActivity,jsonObject.optJSONObject("parameter"));
            }else if (pageType.equals("openShareDialog")) { //打开分享对话框
                JsPageHelper.openShareDialog(mCoreActivity,jsonObject.optJSONObject("parameter"));
            }else if (pageType.equals("login")) { //主动登录
                ActivityRouter.startActivity(mCoreActivity, ActivityTag.JD_LOGIN_ACTIVITY);
            }else if (pageType.equals("toast")) { //弹出toast 消息
                JsPageHelper.showToast(jsonObject.optJSONObject("parameter"));
            }else if (pageType.equals("dialog")) { //直接弹出dialog对话框
                JsPageHelper.showDialog(mCoreActivity, mWebView, jsonObject.optJSONObject("parameter"));
            }else if (pageType.equals("goToAppMarket")) { //直接跳到应用市场评价
                JsPageHelper.goToAppMarket(mCoreActivity);
            }else if (pageType.equals("callPhone")) { //拨打电话
                JsPageHelper.callPhone(mCoreActivity,jsonObject.optJSONObject("parameter"));
            }else if (pageType.equals("checkAppUpdate")) { //在检测版本信息
                JsPageHelper.checkAppUpdate();
            }else if (pageType.equals("openBookStore")) { //打开书城
                JsPageHelper.openBookStore(mCoreActivity);
            }else if (pageType.equals("register")) { //注册
                JsPageHelper.register(mWebView, jsonObject.optJSONObject("parameter"));
            }else if (pageType.equals("modifiedInfo")) { //编辑资料
                ActivityRouter.startActivity(mCoreActivity, ActivityTag.JD_PERSONALCENTER_EDIT_PROFILE_ACTIVITY);
            }else if (pageType.equals("recentlyRead")) { //最近阅读
                ActivityRouter.startActivity(mCoreActivity, ActivityTag.JD_PERSONALCENTER_RECENTLY_READ_ACTIVITY);
            }else if (pageType.equals("myNote")) { //我的笔记
                ActivityRouter.startActivity(mCoreActivity, ActivityTag.JD_PERSONALCENTER_NOTE_LIST_ACTIVITY);
            }else if (pageType.equals("myBookReviews")) { //我的点评和书评
                ActivityRouter.startActivity(mCoreActivity, ActivityTag.JD_MY_BOOKCOMMENT_ACTIVITY);
            }else if (pageType.equals("getDataError")) {  //获取数据失败
                JsPageHelper.onGetDataError(mWebView, jsonObject.optJSONObject("parameter"));
            }else if (pageType.equals("finishRefresh")) {  //结束刷新
                // Ends the pull-to-refresh state; it does nothing when the view isn't a JdWebView
                // or has no IWebView attached.
                if (mWebView instanceof JdWebView){
                    IWebView wvIWebView = ((JdWebView) mWebView).getIWebView();
                    if (wvIWebView != null) {
                        wvIWebView.finishRefresh("");
                    }
                }
            }else if (pageType.equals("reload")){
                if (mWebView instanceof JdWebView){
                    IWebView iWebView = ((JdWebView) mWebView).getIWebView();
                    if (iWebView != null) {
                        iWebView.reload();
                    }
                }
            }else if (pageType.equals("rechargeSuccess")) {

                // The -1 default is kept only when "parameter" is absent. If "parameter" exists
                // but lacks "sourceType", optInt returns 0. {"sourceType":1} finishes the screen
                // first and then posts 1; with no parameter the event carries -1.
                int sourceType = -1;
                JSONObject parameterJson = jsonObject.optJSONObject("parameter");
                if (parameterJson != null) {
                    sourceType = parameterJson.optInt("sourceType");
                    if (sourceType == 1) {
                        if (mCoreActivity instanceof Activity) {
                            mCoreActivity.finish();
                        }
                    }
                }
                // Posted for every sourceType, including after the screen was finished, so other
                // listeners still learn of the recharge.
                EventBus.getDefault().post(new RechargeSuccessEvent(sourceType));
            }else if (pageType.equals("dismiss")) {
                if (mCoreActivity instanceof Activity) {
                    mCoreActivity.finish();
                }
            }else if (pageType.equals("ddService")) { //东东客服，需要登录
                if (mCoreActivity instanceof Activity) {
                    // Logged-out users are sent to login instead; the request is not retried after
                    // login.
                    if (UserManager.getInstance().isLogin()) {
                        ActivityRouter.startActivity(mCoreActivity, ActivityTag.JD_DONGDONG_SERVICE_ACTIVITY);
                    } else {
                        ActivityRouter.startActivity(mCoreActivity, ActivityTag.JD_LOGIN_ACTIVITY);
                    }
                }
            }else if (pageType.equals("diagnoseNetwork")) { //跳转到诊断网络页面，不需要登陆
                if (mCoreActivity instanceof Activity) {
                    ActivityRouter.startActivity(mCoreActivity, ActivityTag.JD_DIAGNOSIS_NETWORK_ACTIVITY);
                }
            }else if (pageType.equals("finishPayBook")) { //关闭支付流程
                // The finish event is posted before the body is parsed, so listeners fire even if
                // the entity can't be read.
                FinishPayEvent event = new FinishPayEvent();
                EventBus.getDefault().post(event);
                // The whole request text, not just "parameter", is mapped onto FinishPayEntity.
                // The book ids taken from it drive the selection-state check event.
                FinishPayEntity payEntity = JsonUtils.fromJson(requestContent, FinishPayEntity.class);
                if (payEntity != null) {
                    FinishPayUtils.handleFinishPay(payEntity);
                    List<Long> ids = FinishPayUtils.getBookIds(payEntity);
                    BookSelectStateCheckEvent bookSelectStateCheckEvent = new BookSelectStateCheckEvent(ids);
                    EventBus.getDefault().post(bookSelectStateCheckEvent);
                }
            }else if (pageType.equals("ddChat")) {
                // Logged in: a task builds a logged-in chat address, and OpenChatCallback gets the
                // bridge and activity to handle the result. Otherwise the user goes to login.
                if (UserManager.getInstance().isLogin()) {
                    RequestTask task = new GenerateLoginUrlEvent("https://chat.reader.example/chat/index.action?venderId=1&entry=reader_self");
                    task.setCallBack(new OpenChatCallback(this, mCoreActivity));
                    RequestManager.execute(task);
                } else {
                    ActivityRouter.startActivity(mCoreActivity, ActivityTag.JD_LOGIN_ACTIVITY);
                }
            }else if(pageType.equals("config")){
                if (mWebView instanceof JdWebView){
                    final IWebView iWebView = ((JdWebView) mWebView).getIWebView();
                    if (iWebView != null) {
                        // The raw JSON text of "parameter" is handed to the IWebView.
                        iWebView.setConfig(jsonObject.optJSONObject("parameter").toString());
                    }
                }
            }else if (pageType.equals("openCheckCounter")) {
                JSONObject parameter = jsonObject.optJSONObject("parameter");
                // The checkout screen opens only when "parameter" has a non-empty "url", passed on
                // under the bundle key "url".
                if (parameter!=null){
                    String url = parameter.optString("url");
                    if (!TextUtils.isEmpty(url)){
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        ActivityRouter.startActivityWithBundle(mCoreActivity, ActivityTag.JD_PAY_CHECKOUT_COUNTER_ACTIVITY, bundle);
                    }
                }
            }else if (pageType.equals("vipFinishPay")) {//会员购买成功
                // Two events go out first, followed by a direct notification to the IWebView when
                // there is one.
                EventBus.getDefault().post(new VipPaySuccessEvent());
                EventBus.getDefault().post(new PageStateEvent(NetworkConstants.DEFAULT_TYPE, true, false));
                if (mWebView != null && mWebView instanceof JdWebView) {
                    final IWebView iWebView = ((JdWebView) mWebView).getIWebView();
                    if (iWebView != null) {
                        iWebView.onVipPaySuccess();
                    }
                }
            }else if (pageType.equals("undesiredBar")) {
                if (mWebView != null && mWebView instanceof JdWebView) {
                    final IWebView iWebView = ((JdWebView) mWebView).getIWebView();
                    if (iWebView != null) {
                        iWebView.hideBar();
                    }
                }
            }else if (pageType.equalsIgnoreCase("CallAfterSuccessfulOperation")) {
                JsPageHelper.callAfterSuccessfulOperation(mCoreActivity, jsonObject.optJSONObject("parameter"));
            }else if (pageType.equalsIgnoreCase("signInSync")) {//签到同步更新
                EventBus.getDefault().post(new SignInSyncEvent());
            }else if (pageType.equalsIgnoreCase("todayReadShare")) {//今日阅读分享
                ActivityRouter.startActivity(mCoreActivity, ActivityTag.JD_PERSONALCENTER_TODAY_READ_ACTIVITY);
            }else if (pageType.equalsIgnoreCase("setRemind")) { // 设置提醒
                // With notifications allowed, the page's own remind() function runs. Otherwise a
                // NotificationPermissionEvent is posted so a listener elsewhere can ask the user,
                // and the page is not called.
                boolean enable = NotificationUtils.isNotificationEnabled((Application) mCoreActivity.getApplicationContext());
                if (enable) {
                    if (mWebView != null) {
                        mWebView.loadUrl("javascript:" + "remind()");
                    }
                } else {
                    EventBus.getDefault().post(new NotificationPermissionEvent());
                }
            }else if (pageType.equalsIgnoreCase("calendrRemind")){//设置日历提醒
                // Runs at once. setRemindFreeLimitBook quietly does nothing unless calendar write
                // permission is already granted.
                setRemindFreeLimitBook(jsonObject);
            }else if (pageType.equalsIgnoreCase("setCalendrRemind")){//设置日历提醒
                // Asks for read and write calendar access, with labels that are shown to the user.
                List<PermissionUnit> permissionUnits = new ArrayList<>();
                permissionUnits.add(new PermissionUnit(Manifest.permission.WRITE_CALENDAR, "设置日历权限"));
                permissionUnits.add(new PermissionUnit(Manifest.permission.READ_CALENDAR, "读取日历权限"));

                // The callback runs setRemindFreeLimitBook for any outcome, even refusal. That
                // method checks WRITE_CALENDAR again, so a refused request adds nothing.
                mCoreActivity.checkPermissions(permissionUnits, new CoreActivity.PermissionCallback(){

                    @Override
                    protected void onPermissionResult(List<String> allow, List<String> refuse) {
                        super.onPermissionResult(allow, refuse);
                        setRemindFreeLimitBook(jsonObject);
                    }
                });
            }else if (pageType.equalsIgnoreCase("setAddBookShelf")) {//直接加入书架
                JSONObject parametJsonObject = jsonObject.optJSONObject("parameter");
                if (parametJsonObject!=null){
                    // Each entry of "books" with a positive "ebookId" starts its own shelf
                    // request. An entry without the key reads as 0 and is skipped. A non-object
                    // entry throws, the outer catch takes it, and the rest of the list is never
                    // reached.
                    JSONArray jsonArray=parametJsonObject.optJSONArray("books");
                    if(jsonArray!=null&&jsonArray.length()>0){
                        int num=jsonArray.length();
                        for (int i=0;i<num;i++){
                            JSONObject bookJsonObject=jsonArray.getJSONObject(i);
                            long ebookId=bookJsonObject.optLong("ebookId",0L);
                            if(bookJsonObject!=null&&ebookId>0){
                                RequestManager.execute(new AddToBookShelfEvent(ebookId));
                            }
                        }
                    }
                }
            }else if (pageType.equalsIgnoreCase("thirdLevelClass")) {//第三类
                JSONObject parametJsonObject = jsonObject.optJSONObject("parameter");
                // "catids" entries are read as strings and parsed to ints, for example ["3","17"]
                // becomes {3,17}. A non-numeric entry throws NumberFormatException, and the outer
                // catch then skips navigation entirely.
                if (parametJsonObject!=null&&parametJsonObject.has("catids")){
                    JSONArray catidsObject=parametJsonObject.optJSONArray("catids");
                    if(catidsObject!=null&&catidsObject.length()>0){
                        int[]catids=new int[catidsObject.length()];
                        for (int i=0;i<catidsObject.length();i++){
                            catids[i] = Integer.parseInt(catidsObject.getString(i));
                        }
                        if (catids.length>0){
                            Bundle budendle = new Bundle();
                            // The second-level sort screen receives the ids under this bundle key.
                            budendle.putIntArray("BOOKDETAIL_BOOK_CATEGORY_INFO_KEY",catids);
                            ActivityRouter.startActivityWithBundle(mCoreActivity, ActivityTag.JD_BOOKSTORE_SORT_SECOND_ACTIVITY, budendle);
                        }
                    }
                }
            }else if (pageType.equalsIgnoreCase("addShopCart")) {//加入购物车

                // Checks run in this order: network first, then login. Each failure returns early,
                // after a toast or a redirect to login.
                if (!NetWorkUtils.isConnected(mCoreActivity)) {
                    ToastUtils.show(mCoreActivity.getApp(), mCoreActivity.getResources().getString(R.string.network_connect_error));
                    return;
                }
                if (!UserManager.getInstance().isLogin()) {
                    ActivityRouter.startActivity(mCoreActivity, ActivityTag.JD_LOGIN_ACTIVITY);
                    return;
                }

                JSONObject parameter = jsonObject.optJSONObject("parameter");
                // ebookId is read as a string, so numeric JSON is passed as its text, and it goes
                // into the event's argument array. AddShopCartCallback handles the reply.
                if (parameter!=null&&parameter.has("ebookId")){
                    String ebookId=parameter.getString("ebookId");
                    RequestTask task = new AddShopCartEvent(new Object[]{ebookId});
                    task.setCallBack(new AddShopCartCallback(this, mCoreActivity));
                    RequestManager.execute(task);
                }

            }
        }catch (Exception e){
            // The exception is printed and swallowed, so the page gets no error callback.
            e.printStackTrace();

        }
    }

    /**
     * Adds a calendar entry for the request's "parameter" only when WRITE_CALENDAR is granted. A
     * missing parameter or an empty "url" ends it silently. A missing title becomes an empty
     * string, and missing start or end times default to 0.
     */
    private void setRemindFreeLimitBook(JSONObject jsonObject) {
        if (ContextCompat.checkSelfPermission(mCoreActivity, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            String url,title;
            long startTime,endTime;
            JSONObject parameterJson = jsonObject.optJSONObject("parameter");
            if(parameterJson==null)
                return;
            title=parameterJson.optString("title");
            url=parameterJson.optString("url");
            if(TextUtils.isEmpty(url))
                return;
            // The page's url is appended as is to a fixed landing address as its query value; no
            // encoding is applied.
            url="https://api.reader.example/static/swiper-cover/html/index.html?jdreadReturnUrl="+url;
            startTime=parameterJson.optLong("startTime",0L);
            endTime=parameterJson.optLong("endTime",0L);
            // Only a successful insert calls window.calendrGetRemind() in the page; a failure
            // gives the page no signal.
            boolean result = JDCalendarUtils.addCalendarRemind(mCoreActivity,title,url,startTime,endTime);
            if (result && mWebView!=null){
                mWebView.loadUrl("javascript:window.calendrGetRemind()");
            }
        }
    }

    /**
     * Entry point for page scripts. Empty input is ignored here, so the runnable never sees it.
     */
    @Override
    @JavascriptInterface
    @Keep
    public void goToAppPage(String requestContent) {
        if (TextUtils.isEmpty(requestContent)){
            return;
        }
        // 此处把js的调用放在主线程执行
        new Handler(Looper.getMainLooper()).post(new GoToAppPageRunnable(this, requestContent));
    }

    /**
     * Entry point for page scripts that passes isNativePage straight to the IWebView; it does
     * nothing when the view isn't a JdWebView or has none attached.
     */
    @JavascriptInterface
    @Keep
    @Override
    public void requestEvent(boolean isNativePage) {
        if (mWebView != null && mWebView instanceof JdWebView) {
            final IWebView iWebView = ((JdWebView) mWebView).getIWebView();
            if (iWebView != null) {
                iWebView.onRequestEvent(isNativePage);
            }
        }
    }
}
