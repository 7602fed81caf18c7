package com.weltetia.app.reader.jdreadershare.weibo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.weltetia.app.reader.jdreadershare.ShareEntity;
import com.weltetia.app.reader.jdreadershare.common.ShareCallback;
import com.weltetia.app.reader.share.R;
import com.weltetia.app.reader.tools.util.ToastUtils;

/**
 * Shares to Weibo through its app: the Weibo text (or the WeChat text) with the link, and the
 * image when there is one. Without the Weibo app a toast says so and nothing is sent.
 */
public class WeiboShareManager {
    /** The target number the callback gets for Weibo. */
    public static final int TARGET_WEIBO = 1;
    private static final String WEIBO_PACKAGE = "com.sina.weibo";
    private static final WeiboShareManager INSTANCE = new WeiboShareManager();

    public static WeiboShareManager getInstance() {
        return INSTANCE;
    }

    public void share(Activity activity, ShareEntity shareEntity, ShareCallback callback) {
        if (activity == null || shareEntity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(WEIBO_PACKAGE);
        String text = !TextUtils.isEmpty(shareEntity.getWbContent()) ? shareEntity.getWbContent() : shareEntity.getWxContent();
        if (!TextUtils.isEmpty(shareEntity.getLinkUrl())) {
            text = (text == null ? "" : text + " ") + shareEntity.getLinkUrl();
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        String image = shareEntity.getImageUrl();
        if (!TextUtils.isEmpty(image) && !image.startsWith("http")) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(image.startsWith("file://") ? image : "file://" + image));
        } else {
            intent.setType("text/plain");
        }
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            ToastUtils.showToast(activity.getApplication(), activity.getString(R.string.share_no_weibo_client));
            return;
        }
        if (callback != null) {
            callback.onBeforeShare(TARGET_WEIBO);
        }
        activity.startActivity(intent);
        if (callback != null) {
            callback.onShare(TARGET_WEIBO);
        }
    }
}
