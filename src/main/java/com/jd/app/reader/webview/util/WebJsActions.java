/*
 * Static handlers that each take a JSON payload from a web page and act on it. Depending on the
 * handler, that means launching app screens through the router, posting EventBus events, opening
 * external intents, showing share or bottom dialogs and toasts, or reporting back to the page.
 * Each handler returns silently on a null payload, and most log JSON errors rather than throw.
 * Several cast their Context to Activity, so callers must pass an Activity there. Dialog results
 * go back to the page through sendDialogResult, which calls the page's setNativeMsg function.
 * buildWebBundle holds the web-screen extras shared by openWebViewActivity and
 * openAchievementActivity.
 */
package com.jd.app.reader.webview.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.jd.app.reader.webview.JdWebView;
import com.jd.app.reader.webview.client.WebViewListener;
import com.jd.app.reader.webview.entity.ShareInfoEntity;
import com.jd.app.reader.webview.entity.WebConfigEntity;
import com.weltetia.app.reader.jdreadershare.ShareDialogs;
import com.weltetia.app.reader.jdreadershare.ShareEntity;
import com.weltetia.app.reader.jdreadershare.common.ShareCallback;
import com.weltetia.app.reader.jdreadershare.weibo.WeiboShareManager;
import com.weltetia.app.reader.jdreadershare.dialog.ShareDialog;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.router.page.RouteMarker;
import com.weltetia.app.reader.router.jump.RouteLauncher;
import com.weltetia.app.reader.res.dialog2.BottomDialog;
import com.weltetia.app.reader.res.dialog2.BottomDialogBase;
import com.weltetia.app.reader.res.dialog2.BottomDialogListener;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.base.CoreActivity;
import com.weltetia.app.reader.tools.event.PersonalRefreshEvent;
import com.weltetia.app.reader.tools.event.TeamUpdateEvent;
import com.weltetia.app.reader.tools.util.JsonUtils;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.webview.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WebJsActions implements RouteMarker {


    /**
     * Shared callback for every share target. It returns false and does nothing else.
     */
    private static ShareCallback noOpShareCallback = new ShareCallback() {
        @Override
        public boolean onShare(int target) {
            return false;
        }
    };

    public static void openEbookDetail(Context context, JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        try {
            // A missing or non-numeric ebookId throws JSONException, so no jump happens. The id is
            // passed to the router as a string with route type 1.
            long mEbookId = jsonObject.getLong("ebookId");
            RouteLauncher.dispatchJump((Activity) context, 1, String.valueOf(mEbookId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void openWebViewActivity(Context context, JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        Bundle bundle = buildWebBundle(jsonObject);
        ActivityLauncher.startActivity((Activity) context, ActivityTag.JD_WEBVIEW_ACTIVITY, bundle);
    }

    public static void postActionEvent(Context context, JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        try {
            // A missing actionType becomes -1 and returns. Type 1 posts only TeamUpdateEvent. Type
            // 2 posts PersonalRefreshEvent and then TeamUpdateEvent. Any other value posts
            // nothing.
            int actionType = jsonObject.optInt("actionType", -1);
            if (actionType == -1) {
                return;
            }
            if (actionType == 1) {
                EventBus.getDefault().post(new TeamUpdateEvent(actionType));
            } else if (actionType == 2) {
                EventBus.getDefault().post(new PersonalRefreshEvent(actionType));
                EventBus.getDefault().post(new TeamUpdateEvent(actionType));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openChannelDetail(Context context, JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        try {
            String channelId = jsonObject.getString("channelId");
            // The channel id is routed with route type 3. A missing channelId throws before the
            // jump.
            RouteLauncher.dispatchJump((Activity) context, 3, String.valueOf(channelId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void openAchievementActivity(Context context, JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        Bundle bundle = buildWebBundle(jsonObject);
        // These values are set after buildWebBundle, so immersion mode is on whatever navBarType
        // the page sent.
        bundle.putBoolean("isImmersionMode", true);
        bundle.putString("immersionStatusColorMode", "dark");
        bundle.putInt("immersionAlphaHeight", 62);
        ActivityLauncher.startActivity((Activity) context, ActivityTag.JD_WEBVIEW_ACHIEVEMENT_ACTIVITY, bundle);
    }

    public static void openExternalUrl(Context context, JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        try {
            String url = jsonObject.getString("url");
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                // Only absolute URIs, which carry a scheme, are opened. Relative ones are dropped
                // silently.
                if (uri != null && !uri.isRelative()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Clearing the component and selector leaves the intent to be resolved only by
                    // ACTION_VIEW with the browsable category. A missing handler throws
                    // ActivityNotFoundException, which the catch below absorbs.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    context.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shareContent(final Context context , JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // The whole payload is mapped onto WebConfigEntity. If mapping yields null, a toast is
        // shown and no dialog opens.
        final WebConfigEntity configEntity = JsonUtils.fromJson(jsonObject.toString(), WebConfigEntity.class);
        if (configEntity == null) {
            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "分享失败");
            return;
        }
        ShareDialog shareDialog = ShareDialogs.createDialog((Activity) context, new ShareDialog.ShareDialogListener() {
            @Override
            public void onItemClick(ShareDialog shareDialog, int position) {
                ShareEntity mShareEntity = new ShareEntity();
                if (position == 0 && configEntity.getShareWxMessage() != null) {
                    mShareEntity.setShareType(0);
                    mShareEntity.setWxTitle(configEntity.getShareWxMessage().getShareTitle());
                    mShareEntity.setWxContent(configEntity.getShareWxMessage().getShareInfo());
                    mShareEntity.setLinkUrl(configEntity.getShareWxMessage().getShareUrl());
                    mShareEntity.setImageUrl(configEntity.getShareWxMessage().getShareImg());
                    ShareDialogs.dispatchShare((Activity) context, 0, mShareEntity, noOpShareCallback);
                } else if (position == 1 && configEntity.getShareTimeline() != null) {
                    mShareEntity.setShareType(0);
                    mShareEntity.setWxTitle(configEntity.getShareTimeline().getShareTitle());
                    mShareEntity.setWxContent(configEntity.getShareTimeline().getShareInfo());
                    mShareEntity.setLinkUrl(configEntity.getShareTimeline().getShareUrl());
                    mShareEntity.setImageUrl(configEntity.getShareTimeline().getShareImg());
                    ShareDialogs.dispatchShare((Activity) context, 1, mShareEntity, noOpShareCallback);
                } else if (position == 2 && configEntity.getShareWeibo() != null) {
                    mShareEntity.setShareType(0);
                    mShareEntity.setWxTitle(configEntity.getShareWeibo().getShareTitle());
                    ShareInfoEntity weiboEntity = configEntity.getShareWeibo();
                    // The Weibo text is the title, or the info when the title is empty, with the
                    // share URL appended directly. For example, title "Book" and URL "U" give
                    // "BookU".
                    String weiboMsg = weiboEntity.getShareTitle();
                    if (TextUtils.isEmpty(weiboMsg)) {
                        weiboMsg = weiboEntity.getShareInfo();
                    }
                    weiboMsg = weiboMsg + configEntity.getShareWeibo().getShareUrl();
                    mShareEntity.setWbContent(weiboMsg);
                    mShareEntity.setImageUrl(configEntity.getShareWeibo().getShareImg());
                    WeiboShareManager.getInstance().share((Activity) context, mShareEntity, noOpShareCallback);
                }
                shareDialog.dismiss();
            }
        });
        shareDialog.show();
    }



    /**
     * The url key is required. If it is missing, getString throws before anything is put, and an
     * empty Bundle is returned. toolBarState and navBarType default to 0, and addCommonParams is
     * the inverse of noNeedUrlParam, which defaults to false. url_from 2 and content_type 0 are
     * fixed, and navBarType 2 also turns on immersion mode.
     */
    private static Bundle buildWebBundle(JSONObject jsonObject) {
        Bundle bundle = new Bundle();
        if (jsonObject == null) {
            return bundle;
        }
        try {
            String url = jsonObject.getString("url");
            int toolBarState = jsonObject.optInt("toolBarState");
            int navBarType = jsonObject.optInt("navBarType");
            boolean noNeedUrlParam = jsonObject.optBoolean("noNeedUrlParam", false);
            boolean addCommonParams = true;
            if (noNeedUrlParam) {
                addCommonParams = false;
            }
            bundle.putString("url", url);
            bundle.putInt("toolBarState", toolBarState);
            bundle.putInt("url_from", 2);
            bundle.putInt("content_type", 0);

            bundle.putInt("navBarType", navBarType);
            bundle.putBoolean("addCommonParams", addCommonParams);

            if (2 == navBarType){
                bundle.putBoolean("isImmersionMode", true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bundle;
    }

    public static void showMessageToast(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        try {
            // Without a message key, JSONException is logged and no toast is shown.
            String msg = jsonObject.getString("message");
            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Serialises the dialog outcome and runs setNativeMsg(json) in the page through a javascript:
     * URL. The page must define setNativeMsg, or the call has no effect.
     */
    private static void sendDialogResult(WebView webView, String dialogId, String title, String message
            , int dialogType, int status) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("dialogId", dialogId);
            jsonObject.put("title", title);
            jsonObject.put("message", message);
            jsonObject.put("dialogType", dialogType);
            jsonObject.put("status", status);
            webView.loadUrl("javascript:setNativeMsg(" + jsonObject.toString() + ")");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void setUserAgreement(WebView webView, JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        try {
            // A missing whetherAgree key throws and nothing is reported. Otherwise only the exact
            // string "true" reports true, and an empty string or any other text reports false.
            // This happens only for a JdWebView whose listener is non-null.
            String whetherAgree = jsonObject.getString("whetherAgree");
            if (webView instanceof JdWebView){
                WebViewListener iWebView = ((JdWebView) webView).getIWebView();
                if (iWebView != null){
                    if (TextUtils.isEmpty(whetherAgree)){
                        iWebView.onVisibilityChanged(false);
                        return;
                    }else if ("true".equals(whetherAgree)){
                        iWebView.onVisibilityChanged(true);
                    }else {
                        iWebView.onVisibilityChanged(false);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void showJsDialog(final CoreActivity activity, final WebView webView, final JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // The dialog is built inside webView.post, so it is created on the thread that runs the
        // WebView's message queue, not on the caller's thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                final String title = jsonObject.optString("title");
                final String message = jsonObject.optString("message");
                final int dialogType = jsonObject.optInt("dialogType");//0：dialog 1：alert
                final String dialogId = jsonObject.optString("dialogId");
                final int isCallback = jsonObject.optInt("isCallback");//是否回调

                // dialogType 0 shows a single-button dialog. Any other value, including an
                // unexpected one, falls through to the two-button alert. Results go back to the
                // page only when isCallback is 1.
                if (dialogType == 0) {//dialog
                    BottomDialog mBottomDialog = new BottomDialog(activity, title, "确定", null, new BottomDialogListener() {
                        @Override
                        public void onButtonClick(BottomDialogBase dialog, int which) {
                            if (1 == isCallback) {
                                // The single-button dialog always reports status 1, whichever way
                                // it is closed through this listener.
                                sendDialogResult(webView, dialogId, title, message, dialogType, 1);
                            }
                            dialog.dismiss();
                        }
                    });
                    mBottomDialog.show();
                } else {//alert
                    BottomDialog mBottomDialog = new BottomDialog(activity, title, message, "确定", "取消", new BottomDialogListener() {
                        @Override
                        public void onButtonClick(BottomDialogBase dialog, int which) {
                            // The positive button reports status 1. Any other button reports 0.
                            int status = DialogInterface.BUTTON_POSITIVE == which ? 1 : 0;

                            if (1 == isCallback) {
                                sendDialogResult(webView, dialogId, title, message, dialogType, status);
                            }
                            dialog.dismiss();
                        }
                    });
                    mBottomDialog.show();
                }
            }
        });
    }


    public static void dialPhone(final Context context, JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        try {
            // A missing phone key skips dialing. ACTION_DIAL only fills in the dialer and does not
            // place the call. Any launch failure shows the no_support_phone toast.
            String phone = jsonObject.getString("phone");
            try {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), context.getResources().getString(R.string.no_support_phone));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void openMarketDetail(Context context){
        try{
            // The market URI is built from this app's own package name. A device without a market
            // handler gets a toast instead of a crash.
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }catch (ActivityNotFoundException e){
            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "无法打开应用市场");
        }
    }

    public static void openMainTab(Context context){
        Bundle bundle = new Bundle();
        // Opens the main screen with tableIndex 1 in the extras. The context must be an Activity
        // because of the cast.
        bundle.putInt("tableIndex",1);
        ActivityLauncher.startActivity((Activity) context, ActivityTag.JD_MAIN_ACTIVITY, bundle);
    }

    public static void sendResultCode(WebView webview, JSONObject jsonObject){
        if (jsonObject == null) {
            return;
        }
        // Missing fields default to code 0 and an empty message. They are forwarded to the
        // listener's onReceivedError with an empty third argument, and only when the view is a
        // JdWebView with a listener.
        int code = jsonObject.optInt("code");
        String message = jsonObject.optString("message");
        if (webview instanceof JdWebView){
            WebViewListener iWebView = ((JdWebView) webview).getIWebView();
            if (iWebView != null){
                iWebView.onReceivedError(code, message, "");
            }
        }
    }

    public static void doNothing() {

    }
}
