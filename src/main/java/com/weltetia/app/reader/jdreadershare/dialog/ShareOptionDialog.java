package com.weltetia.app.reader.jdreadershare.dialog;

import android.app.Activity;

/**
 * The web page's "more" sheet: the share targets of {@link ShareDialog}, reported to a listener
 * that gets this dialog back.
 */
public class ShareOptionDialog extends ShareDialog {

    public interface ShareOptionListener {
        void onItemClick(ShareOptionDialog dialog, int type);
    }

    public ShareOptionDialog(Activity activity, final ShareOptionListener listener) {
        super(activity, new ShareDialogListener() {
            @Override
            public void onItemClick(ShareDialog dialog, int position) {
                if (listener != null) {
                    listener.onItemClick((ShareOptionDialog) dialog, position);
                }
            }
        });
    }
}
