/*
 * Receives calls from page JavaScript and turns them into app actions: opening screens, posting
 * EventBus events, dispatching data requests and calling back into the page. goToAppPage takes a
 * JSON string with a pageType key and an optional parameter object, moves to the main thread and
 * hands it to parseJsType, which runs one branch chosen by pageType. requestEvent forwards
 * straight to the web view's listener. Every branch shares the held activity and web view. Replies
 * to the page go through loadUrl with javascript: URLs, some only after a permission or request
 * callback completes.
 */
package com.jd.app.reader.webview.bridge;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import com.jd.app.reader.webview.JdWebView;
import com.jd.app.reader.webview.WebViewJsBridge;
import com.jd.app.reader.webview.client.WebViewListener;
import com.jd.app.reader.webview.util.JDCalendarUtils;
import com.jd.app.reader.webview.util.PayProductUtils;
import com.jd.app.reader.webview.util.WebJsActions;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.entity.pay.FinishPayEntity;
import com.weltetia.app.reader.router.book.OpenBookEvent;
import com.weltetia.app.reader.router.request.bookshelf.JoinEBookToBookShelfEvent;
import com.weltetia.app.reader.router.pay.AddShoppingCartEvent;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.event.login.LoginRouteRequest;
import com.weltetia.app.reader.router.jump.RouteLauncher;
import com.weltetia.app.reader.router.model.RouteTarget;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.router.page.RouteMarker;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.base.CoreActivity;
import com.weltetia.app.reader.tools.event.BookCatalogUpdateEvent;
import com.weltetia.app.reader.tools.event.LoginEvent;
import com.weltetia.app.reader.tools.event.PageRefreshEvent;
import com.weltetia.app.reader.tools.event.PayFinishEvent;
import com.weltetia.app.reader.tools.event.RemindPermissionEvent;
import com.weltetia.app.reader.tools.event.SignInSyncEvent;
import com.weltetia.app.reader.tools.event.VipChangeEvent;
import com.weltetia.app.reader.tools.permission.PermissionCallback;
import com.weltetia.app.reader.tools.permission.PermissionItem;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.network.PageKeys;
import com.weltetia.app.reader.tools.util.JsonUtils;
import com.weltetia.app.reader.tools.util.NotificationUtils;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.webview.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description 网页跳转到APP内部
 */
@Keep
public class WebViewBridge implements WebViewJsBridge, RouteMarker {

    /**
     * Context for every screen launch, permission request and toast. It is also finished by the
     * dismiss and rechargeSuccess branches, so it must be the activity hosting the page.
     */
    private CoreActivity mCoreActivity;
    /**
     * Target for javascript: callbacks, and the source of the WebViewListener when it is a
     * JdWebView. Branches that need the listener do nothing for any other WebView type.
     */
    private WebView mWebView;
    /**
     * Public constants: a name string, plus the two JSON keys parseJsType reads. TYPE selects the
     * action and PARAMETER holds its arguments, for example
     * {"pageType":"toast","parameter":{...}}.
     */
    public final static String interfaceNameString = "bridge";
    public final static String TYPE = "pageType";
    public final static String PARAMETER = "parameter";

    /**
     * Both references are kept for the bridge's lifetime. Neither is checked here, and later
     * branches guard mWebView against null only in some places.
     */
    public WebViewBridge(CoreActivity activity, WebView webView) {
        this.mCoreActivity = activity;
        this.mWebView = webView;
    }

    /**
     * Entry point for page navigation requests. Null or empty input is dropped at once. Anything
     * else is parsed later on the main thread, so this call returns before any action runs and the
     * page gets no return value.
     */
    @JavascriptInterface
    @Keep
    public void goToAppPage(String jsonData) {
        if (TextUtils.isEmpty(jsonData)) {
            return;
        }
        final String json = jsonData;
        // Methods marked @JavascriptInterface are called on a WebView background thread, not the
        // UI thread. Posting to the main looper lets parseJsType start activities, show toasts and
        // call loadUrl, which must run on the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                parseJsType(json);
            }
        });
    }

    /**
     * Runs on the JavaScript bridge thread and passes the flag through unchanged. Only a JdWebView
     * with a non-null listener receives it; in every other case the call is ignored.
     */
    @JavascriptInterface
    @Keep
    public void requestEvent(boolean isMine) {
        if (mWebView != null && mWebView instanceof JdWebView) {
            WebViewListener mWebListener = ((JdWebView) mWebView).getIWebView();
            if (mWebListener != null) {
                mWebListener.requestEvent(isMine);
            }
        }
    }

    /**
     * Dispatches one bridge message by its pageType string. The names before
     * CallAfterSuccessfulOperation are matched case-sensitively. From that branch on, matching
     * ignores case, so "SETREMIND" reaches setRemind while "BOOKDETAIL" matches nothing. An
     * unknown or empty type does nothing. Any exception in a branch, including a null parameter
     * object being dereferenced, ends in the catch at the bottom.
     */
    private void parseJsType(String json) {
        try {
            JSONObject js = new JSONObject(json);
            String type = js.optString(TYPE);
            JSONObject params = null;
            if (TextUtils.isEmpty(type)) return;

            // Most branches pass the parameter object unchanged to a WebJsActions helper or a
            // route jump. optJSONObject returns null when the key is missing or is not an object,
            // so each helper must cope with null.
            if (type.equals("bookDetail")) {
                params = js.optJSONObject(PARAMETER);
                WebJsActions.openEbookDetail(mCoreActivity, params);
            } else if (type.equals("InnerMagazineList")) {
                params = js.optJSONObject(PARAMETER);
                // toString on a missing parameter throws a NullPointerException. The outer catch
                // swallows it and no jump happens.
                RouteLauncher.dispatchJump(mCoreActivity, 24, params.toString());
            } else if (type.equals("bookStoreChannel")) {
                params = js.optJSONObject(PARAMETER);
                WebJsActions.openChannelDetail(mCoreActivity, params);
            } else if (type.equals("publishRanking")) {
                // These branches take no parameters. Each passes only a fixed numeric route code
                // with a null payload, and the code must match what RouteLauncher expects for that
                // screen.
                RouteLauncher.dispatchJump(mCoreActivity, 4, null);
            } else if (type.equals("boyRanking")) {
                RouteLauncher.dispatchJump(mCoreActivity, 5, null);
            } else if (type.equals("girlRanking")) {
                RouteLauncher.dispatchJump(mCoreActivity, 6, null);
            } else if (type.equals("publishSort")) {
                RouteLauncher.dispatchJump(mCoreActivity, 7, null);
            } else if (type.equals("boySort")) {
                RouteLauncher.dispatchJump(mCoreActivity, 8, null);
            } else if (type.equals("girlSort")) {
                RouteLauncher.dispatchJump(mCoreActivity, 9, null);
            } else if (type.equals("audioSort")) {
                RouteLauncher.dispatchJump(mCoreActivity, 30, null);
            } else if (type.equals("openBookShelf")) {
                RouteLauncher.dispatchJump(mCoreActivity, 12, null);
            } else if (type.equals("openBrowser")) {
                params = js.optJSONObject(PARAMETER);
                WebJsActions.openWebViewActivity(mCoreActivity, params);
            } else if (type.equals("achievement")) {
                params = js.optJSONObject(PARAMETER);
                WebJsActions.openAchievementActivity(mCoreActivity, params);
            } else if (type.equals("openSystemBrowser")) {
                params = js.optJSONObject(PARAMETER);
                WebJsActions.openExternalUrl(mCoreActivity, params);
            } else if (type.equals("openShareDialog")) {
                params = js.optJSONObject(PARAMETER);
                WebJsActions.shareContent(mCoreActivity, params);
            } else if (type.equals("login")) {
                ActivityLauncher.startActivity(mCoreActivity, ActivityTag.JD_LOGIN_ACTIVITY);
            } else if (type.equals("toast")) {
                params = js.optJSONObject(PARAMETER);
                WebJsActions.showMessageToast(params);
            } else if (type.equals("dialog")) {
                params = js.optJSONObject(PARAMETER);
                WebJsActions.showJsDialog(mCoreActivity, mWebView, params);
            } else if (type.equals("goToAppMarket")) {
                WebJsActions.openMarketDetail(mCoreActivity);
            } else if (type.equals("callPhone")) {
                params = js.optJSONObject(PARAMETER);
                WebJsActions.dialPhone(mCoreActivity, params);
            } else if (type.equals("checkAppUpdate")) {
                // The type is recognised, so it never reaches the unknown-type path, but the
                // helper it calls is a no-op.
                WebJsActions.doNothing();
            } else if (type.equals("openBookStore")) {
                WebJsActions.openMainTab(mCoreActivity);
            } else if (type.equals("register")) {
                params = js.optJSONObject(PARAMETER);
                WebJsActions.setUserAgreement(mWebView, params);
            } else if (type.equals("modifiedInfo")) {
                ActivityLauncher.startActivity(mCoreActivity, ActivityTag.JD_PERSONALCENTER_EDIT_PROFILE_ACTIVITY);
            } else if (type.equals("recentlyRead")) {
                ActivityLauncher.startActivity(mCoreActivity, ActivityTag.JD_PERSONALCENTER_RECENTLY_READ_ACTIVITY);
            } else if (type.equals("myNote")) {
                ActivityLauncher.startActivity(mCoreActivity, ActivityTag.JD_PERSONALCENTER_NOTE_LIST_ACTIVITY);
            } else if (type.equals("myBookReviews")) {
                ActivityLauncher.startActivity(mCoreActivity, ActivityTag.JD_MY_BOOKCOMMENT_ACTIVITY);
            } else if (type.equals("getDataError")) {
                params = js.optJSONObject(PARAMETER);
                WebJsActions.sendResultCode(mWebView, params);
            } else if (type.equals("reload")) {
                if (mWebView instanceof JdWebView) {
                    WebViewListener mWebListener = ((JdWebView) mWebView).getIWebView();
                    if (mWebListener != null) {
                        mWebListener.reload();
                    }
                }
            } else if (type.equals("finishRefresh")) {
                if (mWebView instanceof JdWebView) {
                    WebViewListener mWebListener = ((JdWebView) mWebView).getIWebView();
                    if (mWebListener != null) {
                        mWebListener.finishRefresh("");
                    }
                }
            } else if (type.equals("rechargeSuccess")) {
                // The default of -1 is what VipChangeEvent carries when there is no parameter
                // object. A parameter without sourceType gives 0 from optInt. With
                // {"sourceType":1} the host activity is finished first and then VipChangeEvent(1)
                // is posted. Other values post the event and keep the page open.
                int type1 = -1;
                params = js.optJSONObject(PARAMETER);
                if (params != null) {
                    type1 = params.optInt("sourceType");
                    if (type1 == 1) {
                        if (mCoreActivity instanceof Activity) {
                            Activity activity = (Activity) mCoreActivity;
                            activity.finish();
                        }
                    }
                }
                // The event is posted in every case, even after finish, so other screens learn of
                // the VIP change regardless of sourceType.
                EventBus.getDefault().post(new VipChangeEvent(type1));
            } else if (type.equals("dismiss")) {
                if (mCoreActivity instanceof Activity) {
                    Activity activity = (Activity) mCoreActivity;
                    activity.finish();
                }
            } else if (type.equals("ddService")) {
                // The login check decides the target screen: a valid token opens the service
                // screen, otherwise the login screen. Nothing opens when the host is not an
                // Activity.
                if (mCoreActivity instanceof Activity) {
                    if (UserManager.getInstance().hasValidToken()) {
                        ActivityLauncher.startActivity(mCoreActivity, ActivityTag.JD_DONGDONG_SERVICE_ACTIVITY);
                    } else {
                        ActivityLauncher.startActivity(mCoreActivity, ActivityTag.JD_LOGIN_ACTIVITY);
                    }
                }
            } else if (type.equals("diagnoseNetwork")) {
                if (mCoreActivity instanceof Activity) {
                    ActivityLauncher.startActivity(mCoreActivity, ActivityTag.JD_DIAGNOSIS_NETWORK_ACTIVITY);
                }
            } else if (type.equals("finishPayBook")) {
                // PayFinishEvent is posted before parsing, so listeners are told the payment
                // finished even if the entity below fails to parse.
                PayFinishEvent event = new PayFinishEvent();
                EventBus.getDefault().post(event);
                // The whole message, not just the parameter object, is mapped onto
                // FinishPayEntity. The products are reported and their ids are sent in
                // BookCatalogUpdateEvent so book catalogues can refresh for the purchased items.
                FinishPayEntity entity = JsonUtils.fromJson(json, FinishPayEntity.class);
                if (entity != null) {    //清除缓存  属于当前订单的支付数据
                    PayProductUtils.reportProducts(entity);
                    List<Long> itemsIds = PayProductUtils.getProductIds(entity);
                    BookCatalogUpdateEvent bookCatalogUpdateEvent = new BookCatalogUpdateEvent(itemsIds);
                    EventBus.getDefault().post(bookCatalogUpdateEvent);
                }
            } else if (type.equals("ddChat")) {
                // Without a valid token the login screen opens instead. With one, a
                // LoginRouteRequest for the chat URL is dispatched. When it succeeds, the URL it
                // returns is opened in the in-app web view under the bundle key "url". A failure
                // produces no visible result.
                if (UserManager.getInstance().hasValidToken()) {
                    DataRequest routeRequest = new LoginRouteRequest("https://chat.reader.example/chat/index.action?venderId=1&entry=reader_self");
                    routeRequest.setCallBack(new LoginRouteRequest.LoginCallback(mCoreActivity) {
                        @Override
                        public void onSuccess(String url) {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", url);
                            ActivityLauncher.startActivity(mCoreActivity, ActivityTag.JD_WEBVIEW_ACTIVITY, bundle);
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {

                        }
                    });
                    RequestDispatcher.dispatch(routeRequest);
                } else {
                    ActivityLauncher.startActivity(mCoreActivity, ActivityTag.JD_LOGIN_ACTIVITY);
                }
            } else if (type.equals("config")) {
                if (mWebView instanceof JdWebView) {
                    WebViewListener mWebListener = ((JdWebView) mWebView).getIWebView();
                    if (mWebListener != null) {
                        // The parameter object is serialised and handed to the host. If it is
                        // missing, toString throws and the outer catch drops the config.
                        mWebListener.onPageConfig(js.optJSONObject(PARAMETER).toString());
                    }
                }
            } else if ("openCheckCounter".equals(type)) {
                params = js.optJSONObject(PARAMETER);
                if (params != null) {
                    String url = params.optString("url");
                    if (!TextUtils.isEmpty(url)) {
                        Bundle admissionBundle = new Bundle();
                        admissionBundle.putString("url", url);
                        ActivityLauncher.startActivity(mCoreActivity, ActivityTag.JD_PAY_CHECKOUT_COUNTER_ACTIVITY, admissionBundle);
                    }
                }
            } else if ("vipFinishPay".equals(type)) {
                // LoginEvent and a refresh of the VIP details page are posted before the host
                // listener is told the payment finished, so other screens refresh even when the
                // view is not a JdWebView.
                EventBus.getDefault().post(new LoginEvent());
                EventBus.getDefault().post(new PageRefreshEvent(PageKeys.vipDetailsPage, true, false));

                if (mWebView != null && mWebView instanceof JdWebView) {
                    WebViewListener mWebListener = ((JdWebView) mWebView).getIWebView();
                    if (mWebListener != null) {
                        mWebListener.onVipPayFinished();
                    }
                }
            } else if ("undesiredBar".equals(type)) {
                if (mWebView != null && mWebView instanceof JdWebView) {
                    WebViewListener mWebListener = ((JdWebView) mWebView).getIWebView();
                    if (mWebListener != null) {
                        mWebListener.hideBar();
                    }
                }
            } else if ("CallAfterSuccessfulOperation".equalsIgnoreCase(type)) {
                params = js.optJSONObject(PARAMETER);
                WebJsActions.postActionEvent(mCoreActivity, params);
            } else if ("signInSync".equalsIgnoreCase(type)) {
                EventBus.getDefault().post(new SignInSyncEvent());
            } else if ("todayReadShare".equalsIgnoreCase(type)) {
                ActivityLauncher.startActivity(mCoreActivity, ActivityTag.JD_PERSONALCENTER_TODAY_READ_ACTIVITY);
            } else if ("setRemind".equalsIgnoreCase(type)) {
                // Calls the page's remind() function only when app notifications are enabled. The
                // cast assumes the application context is an Application instance.
                if (NotificationUtils.isEnabled((Application) mCoreActivity.getApplicationContext())) {
                    if (mWebView != null) {
                        mWebView.loadUrl("javascript:remind()");
                    }
                } else {
                    // 给用户发送一个事件，提示用户打开通知通道
                    EventBus.getDefault().post(new RemindPermissionEvent());
                }
            } else if ("calendrRemind".equalsIgnoreCase(type)) {
                // Checks only whether a reminder already exists. It never requests permission,
                // unlike setCalendrRemind below.
                setRemindFreeLimitBook(js);
            } else if ("setCalendrRemind".equalsIgnoreCase(type)) {
                // Saved for the anonymous callback, which runs after the permission result,
                // possibly later than this method returns.
                final JSONObject root = js;
                List<PermissionItem> permissons = new ArrayList<>();
                permissons.add(new PermissionItem(Manifest.permission.WRITE_CALENDAR, "设置日历权限"));
                permissons.add(new PermissionItem(Manifest.permission.READ_CALENDAR, "读取日历权限"));
                // Both calendar permissions are requested first. The reminder is added or removed
                // only in onSuccess. onFailure does nothing, so a denial leaves the page without
                // any callback.
                mCoreActivity.requestPermissionItems(permissons, new PermissionCallback() {
                    @Override
                    public void onSuccess() {
                        // This code runs outside the outer try, so a missing parameter object
                        // throws from inside the permission callback and parseJsType's catch does
                        // not handle it.
                        JSONObject parameter = root.optJSONObject("parameter");
                        String title = parameter.optString("title");
                        String url = parameter.optString("url");
                        // An empty url stops the request. Otherwise the page url is appended
                        // unencoded after returnUrl=, for example "abc" becomes the fixed static
                        // page address ending in returnUrl=abc. The same combined string is used
                        // when the reminder is added and when it is removed, so both sides must
                        // build it identically.
                        if(TextUtils.isEmpty(url)) return;
                        url = "https://api.reader.example/static/swiper-cover/html/index.html?returnUrl=" + url;
                        // Start and end times default to 0 when absent. They are passed straight
                        // to the calendar helper without conversion.
                        long stsrt = parameter.optLong("startTime", 0);
                        long end = parameter.optLong("endTime", 0);
                        String remindTag = parameter.optString("toggleKey");
                        // toggleKey chooses the action regardless of case: "add" creates the
                        // reminder and "cancel" removes it, matching on title, url and start time.
                        // Any other value does nothing. In both cases only success calls back into
                        // the page, through window.calendrRemindSucess.
                        if ("add".equalsIgnoreCase(remindTag)) {
                            JDCalendarUtils.addReminder(mCoreActivity,
                                    title, url, stsrt, end, 0,
                                    new JDCalendarUtils.onCalendarRemindListener() {
                                        @Override
                                        public void onSuccess() {
                                            if (mWebView != null) {
                                                mWebView.loadUrl("javascript:window.calendrRemindSucess()");
                                            }
                                        }

                                        @Override
                                        public void onError(Status status) {

                                        }
                                    });
                        } else if ("cancel".equalsIgnoreCase(remindTag)) {
                            JDCalendarUtils.removeReminder(mCoreActivity,
                                    title, url,stsrt, new JDCalendarUtils.onCalendarRemindListener() {
                                        @Override
                                        public void onSuccess() {
                                            if (mWebView != null) {
                                                mWebView.loadUrl("javascript:window.calendrRemindSucess()");
                                            }
                                        }

                                        @Override
                                        public void onError(Status status) {

                                        }
                                    });
                        }
                    }

                    @Override
                    public void onFailure(int code) {

                    }
                });
            } else if ("setAddBookShelf".equalsIgnoreCase(type)) {    //加入书架
                // Each entry of the books array with a positive ebookId gets its own
                // JoinEBookToBookShelfEvent request. Entries with a missing or zero id are
                // skipped. An entry that is not an object makes getJSONObject throw, which ends
                // the loop, so the remaining books are not added.
                params = js.optJSONObject(PARAMETER);
                if (params != null) {
                    JSONArray books = params.optJSONArray("books");
                    if (books != null && books.length() > 0) {
                        int len = books.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject book = books.getJSONObject(i);
                            long ebookId = book.optLong("ebookId", 0);
                            if (book != null && ebookId > 0) {
                                JoinEBookToBookShelfEvent joinEBookToBookShelfEvent = new JoinEBookToBookShelfEvent(ebookId);
                                RequestDispatcher.dispatch(joinEBookToBookShelfEvent);
                            }
                        }
                    }
                }
            } else if ("thirdLevelClass".equalsIgnoreCase(type)) {
                // Unlike most branches, the parameter is read as a string, so an object value is
                // passed to the route in its JSON text form.
                String parameter = js.optString(PARAMETER);
                RouteLauncher.dispatchJump(mCoreActivity, 32, parameter);
            } else if ("addShopCart".equalsIgnoreCase(type)) {
                // The network check comes first. With no connection a toast is shown and the
                // method returns before the login check or any request is made.
                if (!NetWorkUtils.isNetworkConnected(mCoreActivity)) {
                    ToastUtils.showToast(mCoreActivity.getBaseApplication(), mCoreActivity.getResources().getString(R.string.network_connect_error));
                    return;
                }
                if (!UserManager.getInstance().hasValidToken()) {
                    ActivityLauncher.startActivity(mCoreActivity, ActivityTag.JD_LOGIN_ACTIVITY);
                } else {
                    params = js.optJSONObject(PARAMETER);
                    // The login screen opens when there is no valid token. Otherwise a parameter
                    // object with an ebookId is required. getString turns a numeric id into its
                    // string form, and that string is the only element sent to the cart request.
                    // Success shows a fixed toast. Failure shows the server message, or a default
                    // text when the message is empty.
                    if (params != null && params.has("ebookId")) {
                        String ebookId = params.getString("ebookId");
                        DataRequest addShoppingCart = new AddShoppingCartEvent(new Object[]{ebookId});
                        addShoppingCart.setCallBack(new AddShoppingCartEvent.AddShoppingCartRequest(mCoreActivity) {
                            @Override
                            public void onSuccess(Boolean result) {
                                ToastUtils.showToast(BaseApplication.getJDApplication(), "加入成功");
                            }

                            @Override
                            public void onFail(int errId, String errMessage) {
                                ToastUtils.showToast(BaseApplication.getJDApplication(), TextUtils.isEmpty(errMessage) ? "加入购物车失败" : errMessage);
                            }
                        });
                        RequestDispatcher.dispatch(addShoppingCart);
                    }
                }
            } else if ("doHuaweiPay".equalsIgnoreCase(type)) {
                // This pay type is recognised but only shows a toast saying the payment method is
                // unsupported.
                ToastUtils.showToast("不支持的支付方式");

            } else if ("openComic".equalsIgnoreCase(type)) {
                params = js.optJSONObject(PARAMETER);
                if (params == null) {
                    return;
                }
                // getLong throws when ebookId is missing or not numeric, so the request is never
                // sent and the outer catch takes over.
                long ebookId = params.getLong("ebookId");
                // throws when bookFormat is missing, so nothing is opened
                params.getString("bookFormat");

                // The book id is sent as a string. On success the returned route target supplies
                // both the activity tag and the bundle for the screen to open. Any failure shows
                // the generic network error text, whatever the code.
                DataRequest request = new OpenBookEvent(String.valueOf(ebookId));
                request.setCallBack(new OpenBookEvent.OpenBookCallback(mCoreActivity) {
                    @Override
                    public void onSuccess(RouteTarget routeResourceTag) {
                        ActivityLauncher.startActivity(mCoreActivity, routeResourceTag.getActivityTag(), routeResourceTag.getBundle());
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        ToastUtils.showToast(mCoreActivity.getApplication(), mCoreActivity.getResources().getString(R.string.network_connect_error));
                    }
                });
                RequestDispatcher.dispatch(request);
            }

        } catch (Exception e) {
            // Parse errors, missing required keys and null dereferences from any branch end here.
            // The stack trace is printed, and the page receives no error and no result.
            e.printStackTrace();
        }

    }

    /**
     * Runs only when WRITE_CALENDAR is already granted; without it the call returns silently. It
     * rebuilds the same returnUrl string as setCalendrRemind, so that an existing reminder can be
     * found by title, url and times. If one exists the page's window.calendrGetRemind is called,
     * otherwise nothing is sent. A missing parameter object throws, and the caller's catch absorbs
     * it.
     */
    private void setRemindFreeLimitBook(JSONObject roots) {
        if (ContextCompat.checkSelfPermission(mCoreActivity, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            JSONObject parameter = roots.optJSONObject("parameter");
            String title = parameter.optString("title");
            String url = parameter.optString("url");
            if(TextUtils.isEmpty(url)) return;
            url = "https://api.reader.example/static/swiper-cover/html/index.html?returnUrl=" + url;
            long stsrt = parameter.optLong("startTime", 0);
            long end = parameter.optLong("endTime", 0);
            if (JDCalendarUtils.hasReminder(mCoreActivity, title, url, stsrt, end)) {
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:window.calendrGetRemind()");
                }
            }
        }
    }
}
