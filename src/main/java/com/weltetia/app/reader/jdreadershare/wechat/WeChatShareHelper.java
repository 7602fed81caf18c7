/*
 * Shares web links and images to WeChat chats or Moments through ShareSDK, after checking that the
 * device is online and the WeChat client is installed. Both public share methods follow the same
 * sequence: run checkShareReady, validate the entity, pick a platform from the entity's flag with
 * selectPlatform, fill Platform.ShareParams, attach a listener that relays the outcome to a
 * ShareCallback, then call share. The WeChat open-API handle is created lazily inside
 * isWeChatAvailable and kept in a static field shared by every call, so the first readiness check
 * also registers the app id. Callers reach the helper through getInstance.
 */
package com.weltetia.app.reader.jdreadershare.wechat;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.weltetia.app.reader.jdreadershare.ShareEntity;
import com.weltetia.app.reader.jdreadershare.common.ShareCallback;
import com.weltetia.app.reader.share.R;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class WeChatShareHelper {
    /**
     * Read from the application metadata key WX_APP_ID when the class is first initialized, and
     * used both to create the IWXAPI handle and to register it.
     */
    public final static String appId = BaseApplication.getBaseApplication().getMetaData("WX_APP_ID");
    private static WeChatShareHelper instance;
    /**
     * Null until the first isWeChatAvailable call creates it; reused by every later call.
     */
    private static IWXAPI wxApi;

    private WeChatShareHelper() {
    }

    /**
     * Double-checked lock: the outer null test avoids taking the monitor once the instance exists,
     * and the inner test stops two threads that both passed the outer test from each creating an
     * instance.
     */
    public static WeChatShareHelper getInstance() {
        if (instance == null) {
            synchronized (WeChatShareHelper.class) {
                if (instance == null) {
                    instance = new WeChatShareHelper();
                }
            }
        }
        return instance;
    }


    /**
     * Shares a webpage card. It returns without any callback when the readiness check fails, the
     * entity is null, or the link URL is empty.
     */
    public final void shareLink(Activity activity, ShareEntity shareEntity, ShareCallback shareCallback) {
        if (!checkShareReady(activity)) {
            return;
        }
        if (shareEntity == null) {
            return;
        }
        if (TextUtils.isEmpty(shareEntity.getLinkUrl())) {
            return;
        }

        // 3: WeChat moments, 2: WeChat friends
        final int callbackFlag = shareEntity.getFlag() == 1 ? 3 : 2;
        // Holding the callback softly means the helper does not keep it reachable; if it is
        // collected before the SDK responds, the outcome is dropped and no callback runs.
        final SoftReference<ShareCallback> callbackRef = new SoftReference<>(shareCallback);

        Platform wechatSDK = selectPlatform(shareEntity);
        if (wechatSDK == null) {
            return;
        }

        Platform.ShareParams sp = new Platform.ShareParams();
        if (!TextUtils.isEmpty(shareEntity.getImageUrl())) {
            String imageUrl = shareEntity.getImageUrl();
            if (imageUrl.startsWith("http://") || imageUrl.startsWith("https://")) {
                sp.setImageUrl(imageUrl);
            } else if (imageUrl.startsWith("file://")) {
                sp.setImagePath(imageUrl.replace("file://", ""));
            } else {
                sp.setImagePath(imageUrl);
            }
        } else if (shareEntity.getShareResourceId() != 0) {
            // Fallback when no image URL is given: decode the bundled resource. A decode failure
            // is caught, so the share still goes ahead without image data.
            try {
                //这里需要获取分享页面的资源图片
                sp.setImageData(BitmapFactory.decodeResource(
                        BaseApplication.getJDApplication().getResources(),
                        shareEntity.getShareResourceId()
                ));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        sp.setTitle(shareEntity.getWxTitle());
        sp.setText(shareEntity.getWxContent());
        sp.setUrl(shareEntity.getLinkUrl());
        // As a webpage share, the URL is the target and the title, text and image form its
        // preview.
        sp.setShareType(Platform.SHARE_WEBPAGE);//设置分享网页

        // Set on the platform just before share so that this share's outcome is reported.
        // Completion calls onShare, an error calls onAfterShare after logging, and a cancel calls
        // onBeforeShare. All three pass the same flag: 3 for Moments, 2 for friends.
        wechatSDK.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                ShareCallback callback = callbackRef.get();
                if (callback != null) {
                    callback.onShare(callbackFlag);
                }
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                if (throwable != null) {
                    throwable.printStackTrace();
                }

                ShareCallback callback = callbackRef.get();
                if (callback != null) {
                    callback.onAfterShare(callbackFlag);
                }
            }

            @Override
            public void onCancel(Platform platform, int action) {
                ShareCallback callback = callbackRef.get();
                if (callback != null) {
                    callback.onBeforeShare(callbackFlag);
                }
            }
        });
        // Any throwable from share is logged and reported to Bugly as a caught exception. The
        // inner try keeps a failure in that report from escaping this method.
        try {
            wechatSDK.share(sp);
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                CrashReport.postCatchedException(e);
            } catch (Throwable e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Uses the application context, so the static handle does not hold on to the Activity.
     * Registration happens only once, together with creation. Every call then asks the handle
     * whether the WeChat app is installed.
     */
    public boolean isWeChatAvailable(Activity activity) {
        if (null == wxApi) {
            // 通过WXAPIFactory工厂，获取IWXAPI的实例
            wxApi = WXAPIFactory.createWXAPI(
                    activity.getApplicationContext(), appId, true);
            wxApi.registerApp(appId);// 将应用的appId注册到微信
        }
        return wxApi.isWXAppInstalled();
    }

    /**
     * Flag 1 picks Moments; any other value, such as 0 or 2, picks the friends platform. This
     * matches the 3/2 callback code chosen by the callers.
     */
    private Platform selectPlatform(ShareEntity shareEntity) {
        return shareEntity.getFlag() == 1 ?
                ShareSDK.getPlatform(WechatMoments.NAME)
                : ShareSDK.getPlatform(Wechat.NAME);
    }

    /**
     * Same flow as shareLink, but it requires an image URL instead of a link and sets no URL on
     * the share parameters.
     */
    public final void shareImage(Activity activity, ShareEntity shareEntity, ShareCallback shareCallback) {

        if (!checkShareReady(activity)) {
            return;
        }
        if (shareEntity == null) {
            return;
        }
        if (TextUtils.isEmpty(shareEntity.getImageUrl())) {
            return;
        }
        // 3: WeChat moments, 2: WeChat friends
        final int callbackFlag = shareEntity.getFlag() == 1 ? 3 : 2;
        final SoftReference<ShareCallback> callbackRef = new SoftReference<>(shareCallback);

        Platform wechatSDK = selectPlatform(shareEntity);

        if (wechatSDK == null) {
            return;
        }

        Platform.ShareParams sp = new Platform.ShareParams();
        if (!TextUtils.isEmpty(shareEntity.getImageUrl())) {
            String imageUrl = shareEntity.getImageUrl();
            if (imageUrl.startsWith("http://") || imageUrl.startsWith("https://")) {
                sp.setImageUrl(imageUrl);
            } else if (imageUrl.startsWith("file://")) {
                sp.setImagePath(imageUrl.replace("file://", ""));
            } else {
                sp.setImagePath(imageUrl);
            }
        } else if (shareEntity.getShareResourceId() != 0) {
            try {
                //这里需要获取分享页面的资源图片
                sp.setImageData(BitmapFactory.decodeResource(
                        BaseApplication.getJDApplication().getResources(),
                        shareEntity.getShareResourceId()
                ));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        sp.setTitle(shareEntity.getWxTitle());
        sp.setText(shareEntity.getWxContent());
        // As an image share, the image itself is the content; title and text are still passed
        // along.
        sp.setShareType(Platform.SHARE_IMAGE);//设置分享图片

        // Outcome mapping is identical to shareLink: success goes to onShare, error to
        // onAfterShare, and cancel to onBeforeShare, each with the 3/2 flag.
        wechatSDK.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                ShareCallback callback = callbackRef.get();
                if (callback != null) {
                    callback.onShare(callbackFlag);
                }
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                if (throwable != null) {
                    throwable.printStackTrace();
                }
                ShareCallback callback = callbackRef.get();
                if (callback != null) {
                    callback.onAfterShare(callbackFlag);
                }
            }

            @Override
            public void onCancel(Platform platform, int action) {
                ShareCallback callback = callbackRef.get();
                if (callback != null) {
                    callback.onBeforeShare(callbackFlag);
                }
            }
        });
        // Same logging and Bugly reporting as in shareLink.
        try {
            wechatSDK.share(sp);
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                CrashReport.postCatchedException(e);
            } catch (Throwable e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Checks the network first, then the client, so an offline user sees the network message even
     * when WeChat is also missing. Each failure shows a toast built from a string resource. The
     * client check creates and registers wxApi as a side effect.
     */
    private boolean checkShareReady(Activity activity) {
        if (!NetWorkUtils.isConnected(activity.getApplicationContext())) {
            ToastUtils.showToast(activity.getApplication(), activity.getResources().getString(R.string.network_connect_error));
            return false;
        }

        if (!isWeChatAvailable(activity)) {
            ToastUtils.showToast(activity.getApplication(), activity.getResources().getString(R.string.share_no_weixin_client));
            return false;
        }
        return true;
    }
}
