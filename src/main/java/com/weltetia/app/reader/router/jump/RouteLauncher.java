/*
 * Routes the app's entry points to screens. handleLaunchIntent passes outside intents on to the
 * main or launch screen. handleIntentData then reads the intent's data URI (or a URI string held
 * in an extra) through handleUri, and any jumpType/jumpParam extras through dispatchJump.
 * handleUri maps known URI paths to screens, sends http(s) links to openUrlInApp, and imports
 * local files as books; book lookups and opens are asynchronous requests sent through
 * RequestDispatcher, whose callbacks start the target screen. Whether the main screen is already
 * in a running task decides between clearing back to it and starting from the launch screen.
 */
package com.weltetia.app.reader.router.jump;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.book.LocalFileAddBookEvent;
import com.weltetia.app.reader.router.book.OpenBookEvent;
import com.weltetia.app.reader.router.request.bookshelf.GetJDBookEvent;
import com.weltetia.app.reader.router.model.RouteTarget;
import com.weltetia.app.reader.router.outsidetask.UriPathResolver;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.base.AppConfig;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.event.BookFileDeletedEvent;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.util.BookUtils;
import com.weltetia.app.reader.tools.util.CollectionUtil;
import com.weltetia.app.reader.tools.util.StringUtil;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.util.TransitionOverlay;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteLauncher {

    /**
     * Time in milliseconds of the last isRapidClick call. It is static, so every caller shares it,
     * and it starts at 0, so the first check is never rapid.
     */
    public static long lastClickTime;

    /**
     * 启动本app
     */
    public static boolean launchOwnApp(Context context) {
        String pkgName = context.getPackageName();
        // Goes through the package's own launcher intent, so the app comes up as if started from
        // the home screen.
        return launchPackage(context, pkgName);
    }

    /**
     * 带跳转参数启动主页或启动页
     */
    public static void startWithJump(Context context, int jumpType, String jumpParam) {
        // Both branches put the same jumpType/jumpParam extras under the same keys that
        // handleIntentData later reads. NEW_TASK lets a non-Activity context start them, and
        // CLEAR_TOP removes screens above an existing instance instead of stacking another copy.
        Bundle extras = new Bundle();
        extras.putInt("jumpType", jumpType);
        extras.putString("jumpParam", jumpParam);
        // If the main screen already sits in a running task, the jump goes straight to it;
        // otherwise the app starts again from the launch screen.
        if (isMainActivityRunning(context)) {
            ActivityLauncher.startActivity(context, ActivityTag.JD_MAIN_ACTIVITY, extras,
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            ActivityLauncher.startActivity(context, ActivityTag.JD_LOGO_ACTIVITY, extras,
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    }

    /**
     * 启动App
     */
    public static boolean launchPackage(Context context, String pkgName) {
        try {
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher activity, and that is reported as false.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
            if (null == intent) {
                return false;
            }
            // The existing flags are kept by OR-ing. NEW_TASK is needed because the context may
            // not be an Activity.
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            // Any failure while resolving or starting is logged and reported as false instead of
            // propagating.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Opens url in the in-app web view only when the last two labels of its host equal one fixed
     * domain. Everything else goes to openExternalUrl, including a host with fewer than two labels
     * and a null host (such as a relative URI), which keeps openExternal at true. Errors are
     * logged and swallowed, so callers never learn whether anything opened.
     */
    private static void openUrlInApp(Activity activity, String url) {
        try {
            Uri uri = Uri.parse(url);
            boolean openExternal = true;
            String host = uri.getHost();
            if (host != null) {
                // The dot is escaped because split takes a regex. For host "m.a.b" the array is
                // [m, a, b] and topHost is "a.b", so subdomains of any depth compare only their
                // last two labels.
                String[] array = host.split("\\.");
                if (array.length < 2) {
                    openExternal = true;
                } else {
                    String topHost = array[array.length - 2] + "." + array[array.length - 1];
                    openExternal = !"jd.com".equals(topHost);
                }
            }
            if (openExternal) {
                openExternalUrl(activity, url);
                return;
            }
            Bundle extras = new Bundle();
            extras.putString("url", url);
            ActivityLauncher.startActivity(activity, ActivityTag.JD_WEBVIEW_ACTIVITY, extras);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * App内部跳转, 仅在主页运行时生效
     */
    public static void jumpInApp(Context context, int jumpType, String jumpParam) {
        // Does nothing unless the main screen is in a running task and the context is an Activity.
        // The handled flag from dispatchJump is discarded.
        if (isMainActivityRunning(context)) {
            if (context instanceof Activity) {
                dispatchJump((Activity) context, jumpType, jumpParam);
            }
        }
    }

    /**
     * 处理外部启动的Intent
     */
    public static void handleLaunchIntent(Activity logoActivity) {
        // Any call within 500 ms of the previous isRapidClick call is dropped. Each check also
        // records its own time, so a steady burst stays ignored until a 500 ms gap appears.
        if (isRapidClick(500)) {
            return;
        }
        Intent intent = logoActivity.getIntent();
        if (intent == null) {
            return;
        }
        Uri uri = intent.getData();
        // The bare scheme URI with nothing after the scheme only brings the app up through its
        // launcher intent and does no routing.
        if (Uri.parse("jdread://").equals(uri)) {
            launchOwnApp(logoActivity);
            return;
        }
        if (isMainActivityRunning(logoActivity)) {
            // The original extras and data URI are forwarded to the main screen. On a cold start
            // CLEAR_TASK is added, so the launch screen replaces whatever task stack exists.
            ActivityLauncher.startActivity(logoActivity, ActivityTag.JD_MAIN_ACTIVITY, intent.getExtras(), uri, null);
        } else {
            ActivityLauncher.startActivity(logoActivity, ActivityTag.JD_LOGO_ACTIVITY, intent.getExtras(),
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK, uri);
        }
    }

    public static boolean isLoggedIn(Context context) {
        // The context is not used; the answer comes only from the UserManager singleton.
        return UserManager.getInstance().isLoggedIn();
    }

    /**
     * Opens login with the jump to take after it (jumpType, jumpParam), from any context.
     */
    public static void startLogin(Context context, int jumpType, String jumpParam) {
        Bundle extras = new Bundle();
        extras.putInt("jumpType", jumpType);
        extras.putString("jumpParam", jumpParam);
        // NEW_TASK lets this be called from a non-Activity context.
        ActivityLauncher.startActivity(context, ActivityTag.JD_LOGIN_ACTIVITY, extras, Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static boolean isMainActivityRunning(Context context) {
        try {
            // The match is on this exact fully qualified class name, so renaming or moving the
            // main activity class means updating this string.
            final String TAG_MAIN = "com.weltetia.app.reader.main.ui.JdMainActivity";
            final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                // Scans at most 10 tasks and returns true if the main activity is the base or the
                // top activity of any of them. Any error, including a missing service, yields
                // false.
                List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(10);
                for (ActivityManager.RunningTaskInfo runningTaskInfo : tasks) {
                    String baseActivity = runningTaskInfo.baseActivity.getClassName();
                    String topActivity = runningTaskInfo.topActivity.getClassName();
                    if (TAG_MAIN.equals(baseActivity) || TAG_MAIN.equals(topActivity)) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Opens a book whose file is already present (the caller checks file state). On success it
     * starts the resolved screen and, unless that is the plugin or open-failure screen, finishes
     * this activity 500 ms later. On failure it falls back to openBookByFrom.
     */
    private static void loadAndOpenBook(final AppCompatActivity activity, final JDBook book) {
        DataRequest request = new OpenBookEvent(book);
        request.setCallBack(new OpenBookEvent.OpenBookCallback(activity) {
            @Override
            public void onSuccess(RouteTarget result) {
                ActivityTag tag = result.getTag();
                // A main-looper handler, so the delayed overlay removal and finish run on the UI
                // thread whichever thread delivers the callback.
                Handler handler = new Handler(Looper.getMainLooper());
                ActivityLauncher.startActivity(activity, result.getTag(), result.getExtras());
                // The plugin and open-failure screens leave this activity alive; every other
                // target lets it close after the delay.
                if (tag != ActivityTag.JD_PLUGIN_ACTIVITY
                        && tag != ActivityTag.JD_BOOKSHELF_OPENBOOK_EXCEPTION_ACTIVITY)   {
                    try {
                        // 电子书阅读页: 关闭前先在窗口上覆盖一层过渡视图
                        if (tag == ActivityTag.JD_EPUB_READER_ACTIVITY) {
                            WindowManager.LayoutParams params = TransitionOverlay.createLayoutParams(activity);
                            final RelativeLayout layout = new RelativeLayout(activity);
                            TransitionOverlay.addLoadingView(activity, layout);
                            TransitionOverlay.setBackgroundByTheme(activity, layout);
                            // The overlay is added straight to the window manager so it covers
                            // this activity while the reader starts. Its removal is posted before
                            // the finish with the same 500 ms delay, so it runs just ahead of it,
                            // and removal errors are swallowed.
                            activity.getWindowManager().addView(layout, params);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        activity.getWindowManager().removeView(layout);
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 500);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.finish();
                        }
                    }, 500);
                }
            }

            @Override
            public void onFail(int req, String errMsg) {
                // When the reader cannot be resolved, the book's origin decides between its detail
                // page and the main screen.
                openBookByFrom(activity, book);
            }
        });
        RequestDispatcher.dispatch(request);
    }

    private static void openBookByFrom(Activity activity, JDBook book) {
        // A from value of 0 opens the detail page for the book's bookId; any other value opens the
        // main screen at tab index 0.
        if (book.getFrom() == 0) {
            openBookDetail(activity, book.getBookId());
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("tableIndex", 0);
            ActivityLauncher.startActivity(activity, ActivityTag.JD_MAIN_ACTIVITY, bundle);
        }
    }

    /**
     * Maps a numeric jump type to a screen and returns whether it handled it. False means an
     * unknown type or a missing parameter that the type needs. Type 16 is checked before the
     * switch. Types 10, 11, 13, 20 and 21 open the web view at a fixed ApiUrls address and ignore
     * jumpParam.
     */
    public static boolean dispatchJump(Activity activity, int jumpType, String jumpParam) {
        if (jumpType == 16) {
            ActivityLauncher.startActivity(activity, ActivityTag.JD_LOGIN_ACTIVITY);
            return true;
        }
        switch (jumpType) {
            case 1: {//书详情
                if (!TextUtils.isEmpty(jumpParam)) {
                    long ebookId = BookUtils.parseEbookId(jumpParam);
                    Bundle extras = new Bundle();
                    extras.putLong("ebookId", ebookId);
                    ActivityLauncher.startActivity(activity, ActivityTag.JD_BOOKDETAIL_ACTIVITY, extras);
                    return true;
                } else
                    return false;
            }

            case 2: {
                if (!TextUtils.isEmpty(jumpParam)) {
                    // The topic id goes through the same id parser as book ids and is then
                    // substituted into the compilation URL format.
                    long topicId = BookUtils.parseEbookId(jumpParam);
                    String url = String.format(ApiUrls.compilationUrl, topicId);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    ActivityLauncher.startActivity(activity, ActivityTag.JD_WEBVIEW_ACTIVITY, bundle);
                    return true;
                } else
                    return false;
            }

            case 3:
            case 31: {
                if (!TextUtils.isEmpty(jumpParam)) {
                    // jumpParam is appended unencoded, so it must already be usable as the tail of
                    // that URL.
                    String url = ApiUrls.webJumpUrlPrefix + jumpParam;
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    ActivityLauncher.startActivity(activity, ActivityTag.JD_WEBVIEW_ACTIVITY, bundle);
                    return true;
                } else
                    return false;
            }

            case 4: {
                // Types 4 to 6 open the ranking screen at pages 0 to 2, types 7 to 9 open the sort
                // screen at pages 0 to 2, and type 30 opens the sort screen at page 3.
                openWithPageIndex(activity, ActivityTag.JD_BOOKSTORE_RANKING_ACTIVITY, 0);
                return true;

            }
            case 5: {
                openWithPageIndex(activity, ActivityTag.JD_BOOKSTORE_RANKING_ACTIVITY, 1);
                return true;
            }

            case 6: {
                openWithPageIndex(activity, ActivityTag.JD_BOOKSTORE_RANKING_ACTIVITY, 2);
                return true;
            }
            case 7: {
                openWithPageIndex(activity, ActivityTag.JD_BOOKSTORE_SORT_ACTIVITY, 0);
                return true;
            }
            case 8: {
                openWithPageIndex(activity, ActivityTag.JD_BOOKSTORE_SORT_ACTIVITY, 1);
                return true;
            }
            case 9: {
                openWithPageIndex(activity, ActivityTag.JD_BOOKSTORE_SORT_ACTIVITY, 2);
                return true;
            }
            case 10: {
                Bundle bundle = new Bundle();
                bundle.putString("url", ApiUrls.freeModuleUrl);
                ActivityLauncher.startActivity(activity, ActivityTag.JD_WEBVIEW_ACTIVITY, bundle);
                return true;
            }

            case 11: {
                Bundle bundle = new Bundle();
                bundle.putString("url", ApiUrls.vipPrivilegeUrl);
                ActivityLauncher.startActivity(activity, ActivityTag.JD_WEBVIEW_ACTIVITY, bundle);
                return true;
            }

            case 12: {
                Bundle extras = new Bundle();
                extras.putInt("tableIndex", 0);
                ActivityLauncher.startActivity(activity, ActivityTag.JD_MAIN_ACTIVITY, extras);
                return true;
            }

            case 13: {
                Bundle bundle = new Bundle();
                bundle.putString("url", ApiUrls.myAccountUrl);
                ActivityLauncher.startActivity(activity, ActivityTag.JD_WEBVIEW_ACTIVITY, bundle);
                return true;
            }

            case 14: {//外链
                if (TextUtils.isEmpty(jumpParam)) {
                    return false;
                }
                // Returns true as soon as a URL is present, even if opening it later fails,
                // because openUrlInApp swallows its errors.
                openUrlInApp(activity, jumpParam);
                return true;
            }

            case 20: {
                Bundle bundle = new Bundle();
                bundle.putString("url", ApiUrls.voucherUrl);
                ActivityLauncher.startActivity(activity, ActivityTag.JD_WEBVIEW_ACTIVITY, bundle);
                return true;
            }

            case 21: {
                Bundle bundle = new Bundle();
                bundle.putString("url", ApiUrls.experienceLevelUrl);
                bundle.putInt("url_from", 4);
                bundle.putInt("content_type", 9);
                ActivityLauncher.startActivity(activity, ActivityTag.JD_WEBVIEW_ACTIVITY,bundle);
                return true;
            }

            case 27: {//评论详情
                try {
                    // Each id defaults to 0 and is put into the bundle only when positive, so
                    // missing or non-positive fields are left out. Invalid JSON still opens the
                    // review list, just with an empty bundle.
                    long commentId = 0;
                    long replyId = 0;
                    long ebookId = 0;
                    if (!StringUtil.isEmpty(jumpParam)) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(jumpParam);
                            if (jsonObject.has("reply_id"))
                                replyId = jsonObject.optLong("reply_id");

                            if (jsonObject.has("comment_id"))
                                commentId = jsonObject.optLong("comment_id");

                            if (jsonObject.has("ebook_id"))
                                ebookId = jsonObject.optLong("ebook_id");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    Bundle bundle = new Bundle();
                    if (commentId > 0)
                        bundle.putLong("TAG_BOOK_COMMENT_ID", commentId);
                    if (replyId > 0)
                        bundle.putLong("TAG_BOOK_COMMENT_REPLY_ID", replyId);
                    if (ebookId > 0)
                        bundle.putLong("ebookId", ebookId);
                    ActivityLauncher.startActivity(activity, ActivityTag.JD_BOOKREVIEW_DETAIL_LIST_ACTIVITY, bundle);
                    return true;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return true;
                }
            }

            //签到
            case 28:{
                Bundle bundle=new Bundle();
                bundle.putString("url", ApiUrls.signInUrl);
                bundle.putString("title_name", "活动中心");
                ActivityLauncher.startActivity(activity, ActivityTag.JD_PERSONAL_CENTER_SIGNIN_ACTIVITY,bundle);
                return true;
            }
            case 24: {
                // An empty parameter starts nothing yet still returns true. Invalid JSON opens the
                // list with an empty bundle, and missing keys become optInt's 0.
                if (!StringUtil.isEmpty(jumpParam)) {
                    final Bundle bundle = new Bundle();
                    try {
                        final JSONObject jsonObject = new JSONObject(jumpParam);
                        bundle.putInt("moduleId", jsonObject.optInt("moduleId"));
                        bundle.putInt("dataType", jsonObject.optInt("dataType"));
                    } catch (final JSONException e) {
                        e.printStackTrace();
                    }
                    ActivityLauncher.startActivity(activity, ActivityTag.JD_BOOKSTORE_INNER_MAGAZINE_LIST_ACTIVITY, bundle);
                }
                return true;
            }

            case 30: {
                openWithPageIndex(activity, ActivityTag.JD_BOOKSTORE_SORT_ACTIVITY, 3);
                return true;
            }

            //打开音频书, 不自动播放
            case 98765: {
                // jumpParam is handed to OpenBookEvent as is. The callback is bound to the
                // application, not the activity. It mutates the resolved extras before starting
                // the target, and failures are ignored.
                DataRequest request = new OpenBookEvent(jumpParam);
                request.setCallBack(new OpenBookEvent.OpenBookCallback(activity.getApplication()) {
                    @Override
                    public void onSuccess(RouteTarget result) {
                        Bundle bundle = result.getExtras();
                        bundle.putBoolean("audioBookNoPlayBooleanExtra",true);
                        ActivityLauncher.startActivity(activity, result.getTag(), bundle);
                    }
                    @Override
                    public void onFail(int req, String errMsg) {
                    }
                });
                RequestDispatcher.dispatch(request);
                return true;
            }

            //二级分类
            case 32: {
                // Expects a JSON object whose catids array holds ids; for example
                // {"catids":["3","17"]} gives [3, 17]. An entry that does not parse as an int
                // becomes 0 instead of aborting the jump, while invalid JSON or a missing or empty
                // array returns false.
                JSONObject data = null;
                try {
                    data = new JSONObject(jumpParam);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (data == null || !data.has("catids")) {
                    return false;
                }
                JSONArray ids = data.optJSONArray("catids");
                if (ids == null || ids.length() == 0) {
                    return false;
                }
                int[] arrayForLevel2 = new int[ids.length()];
                for (int i = 0, size = ids.length(); i < size; i++) {
                    String tmp = ids.optString(i);
                    int id = 0;
                    try {
                        id = Integer.parseInt(tmp);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    arrayForLevel2[i] = id;
                }
                if (arrayForLevel2.length == 0) {
                    return false;
                }
                Bundle bundle = new Bundle();
                bundle.putIntArray("BOOKDETAIL_BOOK_CATEGORY_INFO_KEY", arrayForLevel2);
                ActivityLauncher.startActivity(activity, ActivityTag.JD_BOOKSTORE_SORT_SECOND_ACTIVITY, bundle);
                return true;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * Each known screen reads the page index under its own key. For any other tag the index is
     * dropped and an empty bundle is sent.
     */
    public static void openWithPageIndex(Activity context, ActivityTag tag, int pageIndex) {
        Bundle bundle = new Bundle();
        if (tag.equals(ActivityTag.JD_BOOKSTORE_RANKING_ACTIVITY)) {
            bundle.putInt("tagRankingPageIndex", pageIndex);
        } else if (tag.equals(ActivityTag.JD_BOOKSTORE_SORT_ACTIVITY)) {
            bundle.putInt("tagSortPageIndex", pageIndex);
        }
        ActivityLauncher.startActivity(context, tag, bundle);
    }

    /**
     * Tries handlers in order. First, on Android N and later, a system-only browsable handler
     * pinned by class name. Then the default resolution. Last, each activity from
     * queryIntentActivities that is not in this app's own package, so the link never opens back
     * into this app; the first one that still resolves is started. If nothing matches, it returns
     * silently.
     */
    public static void openExternalUrl(Activity activity, final String url) throws Throwable {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        PackageManager pm = activity.getPackageManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ActivityInfo activityInfo = intent.resolveActivityInfo(pm, PackageManager.MATCH_SYSTEM_ONLY);
            if (activityInfo != null) {
                intent.setClassName(activityInfo.packageName, activityInfo.name);
                activity.startActivity(intent);
                return;
            }
        }
        if (intent.resolveActivity(pm) != null) {
            activity.startActivity(intent);
            return;
        }
        List<ResolveInfo> infoList = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // MATCH_ALL (API 23 and later) also returns activities without the DEFAULT category;
            // older versions see only default handlers.
            infoList = pm.queryIntentActivities(intent, PackageManager.MATCH_ALL);
        } else {
            infoList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        }
        if (infoList == null || infoList.isEmpty()) return;

        for (ResolveInfo info : infoList) {
            ActivityInfo acInfo = info.activityInfo;
            if (acInfo.packageName.equals(AppConfig.applicationId)) continue;
            intent.setClassName(acInfo.packageName, acInfo.name);
            if (intent.resolveActivity(pm) != null) {
                activity.startActivity(intent);
                break;
            }
        }
    }

    /**
     * Reads both routing sources of the activity's intent and returns true if either one handled
     * it. The URI runs first, and a jump in the extras is dispatched afterwards regardless, so an
     * intent carrying both can start two screens.
     */
    public static boolean handleIntentData(AppCompatActivity activity) {
        if (activity == null) return false;
        final Intent rawIntent = activity.getIntent();
        if (rawIntent == null) {
            return false;
        }
        Uri routeData = rawIntent.getData();
        if (routeData == null) {
            try {
                // Used only when there is no data URI: a URI string stored under this fixed extra
                // key takes its place.
                String value = rawIntent.getStringExtra("NTeRQWvye18AkPd6G");
                if (!TextUtils.isEmpty(value)) {
                    routeData = Uri.parse(value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        boolean uriHandled = handleUri(activity, routeData);
        Bundle bundle = rawIntent.getExtras();
        boolean jumpHandled = false;
        if (bundle != null) {
            // Extras without jumpType give type 0, which falls to dispatchJump's default case and
            // returns false.
            int jumpType = bundle.getInt("jumpType", 0);
            String jumpParam = bundle.getString("jumpParam", "");
            jumpHandled = dispatchJump(activity, jumpType, jumpParam);
        }
        return uriHandled || jumpHandled;
    }

    /**
     * First matches the URI path against the known routes. If none returns, it falls back on the
     * scheme, treating the URI as a web link or as a local file to import as a book. A null URI
     * returns false.
     */
    private static boolean handleUri(AppCompatActivity activity, Uri uri) {
        if (uri != null) {
            String uriPath = uri.getPath();
            if (!TextUtils.isEmpty(uriPath)) {
                try {
                    Bundle bundle = new Bundle();
                    // Both path spellings open book detail. The ebookId query value must parse as
                    // a long; a parse failure is caught below, and the method then continues to
                    // the scheme fallback.
                    if ("/bookdetail/BookDetailActivity".equals(uriPath) || "/call/detail".equals(uriPath)) {
                        //书详情页 "/call/detail" 图书的详情页面
                        String ebookId = uri.getQueryParameter("ebookId");
                        if (!TextUtils.isEmpty(ebookId)) {
                            bundle.putLong("ebookId", Long.parseLong(ebookId));
                            ActivityLauncher.startActivity(activity, ActivityTag.JD_BOOKDETAIL_ACTIVITY, bundle);
                            return true;
                        }
                    } else if ("/main/JdMainActivity".equals(uriPath)) {
                        //主页
                        String tableIndex = uri.getQueryParameter("tableIndex");
                        try {
                            // A missing or non-numeric tableIndex both fall back to tab 0; for
                            // example ?tableIndex=x gives 0.
                            if (TextUtils.isEmpty(tableIndex)) {
                                tableIndex = "0";
                            }
                            bundle.putInt("tableIndex", Integer.parseInt(tableIndex));
                        } catch (Exception ignored) {
                            bundle.putInt("tableIndex", 0);
                        }
                        ActivityLauncher.startActivity(activity, ActivityTag.JD_MAIN_ACTIVITY, bundle);
                        return true;
                    } else if ("/web/WebViewActivity".equals(uriPath)) {
                        //webView
                        String query = uri.getQuery();
                        String qUrl = "url=";
                        // The URL is everything after the first "url=" in the raw, undecoded
                        // query. The inner URL keeps its own parameters, so "url=X?a=1&b=2" yields
                        // "X?a=1&b=2".
                        int i = query.indexOf(qUrl);
                        if (i < 0) {
                            return false;
                        }
                        String url = query.substring(i + qUrl.length());
                        openUrlInApp(activity, url);
                        return true;
                    } else if ("/h5/jump".equals(uriPath)) {
                        //h5/jump?jump_type=&jump_param=
                        String jumpType = uri.getQueryParameter("jump_type");
                        String jumpParam = uri.getQueryParameter("jump_param");
                        if (jumpType != null && !TextUtils.isEmpty(jumpType)) {
                            // A non-numeric jump_type throws NumberFormatException, which the
                            // outer catch logs before the scheme fallback runs.
                            return dispatchJump(activity, Integer.parseInt(jumpType), jumpParam);
                        }
                    } else if ("/bookshelf/openBook".equals(uriPath)) {
                        String bookId = uri.getQueryParameter("book_id");
                        if (TextUtils.isEmpty(bookId)) {
                            return false;
                        }
                        long downloadId = 0;
                        try {
                            // book_id is read as a download id. The lookup is asynchronous, so the
                            // method returns true before the book is found.
                            downloadId = Long.parseLong(bookId);
                        } catch (Throwable e) {
                            e.printStackTrace();
                            return false;
                        }
                        GetJDBookEvent event = new GetJDBookEvent();
                        event.setDownloadId(downloadId);
                        event.setCallBack(new GetJDBookEvent.GetJDBookObserver(activity) {
                            @Override
                            public void onSuccess(JDBook book) {
                                // A file state of 2 goes to loadAndOpenBook and any other state to
                                // openBookByFrom. A failed lookup opens the main screen at tab 0.
                                if (book.getFileState() == 2) {
                                    loadAndOpenBook(activity, book);
                                } else {
                                    openBookByFrom(activity, book);
                                }
                            }

                            @Override
                            public void onFail(int req, String errMsg) {
                                Bundle extras = new Bundle();
                                extras.putInt("tableIndex", 0);
                                ActivityLauncher.startActivity(activity, ActivityTag.JD_MAIN_ACTIVITY, extras);
                            }
                        });
                        RequestDispatcher.dispatch(event);
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (uri != null) {
            // Reached when no path route returned. A file path is derived from the scheme, or from
            // the generic resolver, and that file is then imported as a book.
            String filePath = null;
            String scheme = uri.getScheme();
            if (scheme.equals("content")) {
                try {
                    // Reads the _data column of the first row as the file path. Very old versions
                    // use managedQuery; newer ones run a CursorLoader synchronously on this
                    // thread. Any error leaves filePath null so the resolver below gets a try.
                    String[] proj = {"_data"};
                    Cursor cursor;
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        cursor = activity.managedQuery(uri, proj, null, null, null);
                    } else {
                        CursorLoader loader = new CursorLoader(activity, uri, null, null, null, null);
                        cursor = loader.loadInBackground();
                    }
                    if (cursor != null) {
                        try {
                            int column_index = cursor.getColumnIndexOrThrow("_data");
                            cursor.moveToFirst();
                            filePath = cursor.getString(column_index);
                        } finally {
                            // Closed in finally so the cursor is released even when the column is
                            // missing.
                            cursor.close();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (scheme.equals("http") || scheme.equals("https")) {
                String url = uri.toString();
                // Web links return true at once; openUrlInApp decides between the in-app web view
                // and an external handler.
                openUrlInApp(activity, url);
                return true;
            } else if (scheme.equals("file")) {
                filePath = uri.getPath();
            }
            if (TextUtils.isEmpty(filePath)) {
                // The generic resolver covers URIs that neither the content query nor the file
                // scheme turned into a path.
                filePath = UriPathResolver.getPath(activity, uri);
            }
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                // A file that does not exist, or one inside this app's own data directory, is
                // refused with false.
                if (!file.exists()) return false;
                if (isInAppDataDir(activity, file)) return false;

                // The import is asynchronous. An empty id list shows a throttled toast. Otherwise
                // a BookFileDeletedEvent is posted on the default EventBus, and only when exactly
                // one book was added is it opened through OpenBookEvent, so several files open
                // nothing. Import and open failures are ignored.
                DataRequest request = new LocalFileAddBookEvent(new File[]{file});
                request.setCallBack(new LocalFileAddBookEvent.LocalFileAddBookCallback(activity) {
                    @Override
                    public void onSuccess(List<Long> bookIds) {
                        if (CollectionUtil.isCollectionEmpty(bookIds)) {
                            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "打开失败");
                        } else {
                            BookFileDeletedEvent event = new BookFileDeletedEvent();
                            EventBus.getDefault().post(event);
                            if (bookIds.size() == 1) {
                                DataRequest openBookEvent = new OpenBookEvent(bookIds.get(0));
                                openBookEvent.setCallBack(new OpenBookEvent.OpenBookCallback(activity) {
                                    @Override
                                    public void onSuccess(RouteTarget result) {
                                        ActivityLauncher.startActivity(activity, result.getTag(), result.getExtras());
                                    }

                                    @Override
                                    public void onFail(int req, String errMsg) {
                                    }
                                });
                                RequestDispatcher.dispatch(openBookEvent);
                            }
                        }
                    }

                    @Override
                    public void onFail(int req, String errMsg) {
                    }
                });
                RequestDispatcher.dispatch(request);
                return true;
            }
        }

        return false;
    }

    /**
     * Uses the same ebookId key as the other detail routes.
     */
    private static void openBookDetail(Activity activity, long bookId) {
        Bundle bundle = new Bundle();
        bundle.putLong("ebookId", bookId);
        ActivityLauncher.startActivity(activity, ActivityTag.JD_BOOKDETAIL_ACTIVITY, bundle);
    }

    private static boolean isInAppDataDir(Context context, File file) {
        try {
            // Canonical paths resolve symlinks and ".." segments before comparing. The separator
            // suffix keeps a sibling such as "/data/xy" from matching "/data/x". If either path
            // cannot be resolved, the file counts as inside and is refused.
            String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Returns true when fewer than delta ms have passed since the previous call; for example, with
     * delta 500 and calls at t=1000 and t=1300, 500 > 300 gives true. Every call, rapid or not,
     * becomes the new reference time, and access is not synchronized.
     */
    static boolean isRapidClick(long delta) {
        boolean isRapid;
        long current = System.currentTimeMillis();
        isRapid = delta > current - lastClickTime;
        lastClickTime = current;
        return isRapid;
    }
}
