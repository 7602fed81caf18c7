/*
 * Builds a share dialog whose item clicks send a ShareEntity to a sharing helper chosen by the
 * clicked position. Positions 0 and 1 go through dispatchShare. It stores the position as the
 * entity's flag and then picks link or image sharing from the share type. Position 2 goes to the
 * Weibo manager, and position 3 goes to the Wx helper, again split by share type. With a null
 * entity a click does nothing and leaves the dialog open; otherwise the dialog is dismissed after
 * the share call returns, whatever the position.
 */
package com.weltetia.app.reader.jdreadershare;

import android.app.Activity;
import android.content.DialogInterface;

import com.weltetia.app.reader.jdreadershare.common.ShareCallback;
import com.weltetia.app.reader.jdreadershare.dialog.ShareDialog;
import com.weltetia.app.reader.jdreadershare.wechat.WeChatShareHelper;
import com.weltetia.app.reader.jdreadershare.weibo.WeiboShareManager;
import com.weltetia.app.reader.jdreadershare.wechat.WxShareHelper;

public class ShareDialogs {
    /**
     * The dismiss listener is attached before show(), so it also fires when an item click
     * dismisses the dialog.
     */
    public static void showShareDialog(final Activity activity, ShareEntity shareEntity, final ShareCallback callback, DialogInterface.OnDismissListener onDismissListener) {
		ShareDialog shareDialog = createShareDialog(activity, shareEntity, callback);
        shareDialog.setOnDismissListener(onDismissListener);
        shareDialog.show();
    }

	public static void showDialog(final Activity activity, final ShareEntity shareEntity, final ShareCallback callback) {
		ShareDialog shareDialog = createShareDialog(activity, shareEntity, callback);
		shareDialog.show();
	}

	public static ShareDialog createShareDialog(final Activity activity, final ShareEntity shareEntity, final ShareCallback callback) {
		ShareDialog shareDialog = createDialog(activity, new ShareDialog.ShareDialogListener() {
			@Override
			public void onItemClick(ShareDialog dialog, int position) {
				// Returning here skips dialog.dismiss() below, so the dialog stays on screen.
				if (shareEntity == null) {
					return;
				}

				if(position == 0) {
					dispatchShare(activity, 0, shareEntity, callback);
				} else if(position == 1) {
					dispatchShare(activity, 1, shareEntity, callback);
				} else if(position == 2) { // 微博
					WeiboShareManager.getInstance().share(activity, shareEntity, callback); 
				} else if(position == 3) {
					// A share type other than 0 or 1 shares nothing here, but the dialog is still
					// dismissed.
					if (shareEntity.getShareType() == 0) {
						WxShareHelper.shareText(activity, shareEntity.getWxContent());
					} else if (shareEntity.getShareType() == 1) {
						WxShareHelper.shareImage(activity, shareEntity.getImageUrl(), shareEntity.getWxContent());
					}
				}
				dialog.dismiss();
			}

		});
		return shareDialog;
	}

    public static void dispatchShare(Activity activity, int type, ShareEntity shareEntity, ShareCallback callback) {
		// This changes the caller's entity, so the flag keeps the last position used (0 or 1)
		// after the call.
		shareEntity.setFlag(type);

		if (shareEntity.getShareType() == 0) {
			WeChatShareHelper.getInstance().shareLink(activity, shareEntity, callback);
		} else if (shareEntity.getShareType() == 1) {
			WeChatShareHelper.getInstance().shareImage(activity, shareEntity, callback);
		}
	}

	public static ShareDialog createDialog(Activity activity, ShareDialog.ShareDialogListener listener) {
    	return new ShareDialog(activity, listener);
	}
}
