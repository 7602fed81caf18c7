package com.weltetia.app.reader.jdreadershare.wechat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.weltetia.app.reader.share.R;
import com.weltetia.app.reader.tools.util.ToastUtils;

/**
 * Shares text or an image to WeChat through the system share, without the WeChat SDK. Without the
 * WeChat app a toast says so and nothing is sent.
 */
public class WxShareHelper {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static void shareText(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        send(activity, intent);
    }

    /** A web image (http) goes as a link in the text; a local one as the image itself. */
    public static void shareImage(Activity activity, String imageUrl, String text) {
        if (TextUtils.isEmpty(imageUrl) || imageUrl.startsWith("http")) {
            shareText(activity, TextUtils.isEmpty(imageUrl) ? text : (text == null ? "" : text + " ") + imageUrl);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUrl.startsWith("file://") ? imageUrl : "file://" + imageUrl));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        send(activity, intent);
    }

    private static void send(Activity activity, Intent intent) {
        if (activity == null) {
            return;
        }
        intent.setPackage(WECHAT_PACKAGE);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            ToastUtils.showToast(activity.getApplication(), activity.getString(R.string.share_no_weixin_client));
            return;
        }
        activity.startActivity(intent);
    }
}
