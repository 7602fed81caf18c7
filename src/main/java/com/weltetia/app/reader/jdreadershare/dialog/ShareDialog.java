package com.weltetia.app.reader.jdreadershare.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.weltetia.app.reader.share.R;

/**
 * Bottom sheet of the share targets. The listener gets the position of the tapped target: 0
 * WeChat friends, 1 WeChat moments, 2 Weibo, 3 WeChat through the system share; the cancel row
 * only dismisses.
 */
public class ShareDialog extends Dialog {

    public interface ShareDialogListener {
        void onItemClick(ShareDialog dialog, int position);
    }

    private static final int[] TARGET_IDS = {R.id.share_wechat_friends, R.id.share_wechat_moments,
            R.id.share_weibo, R.id.share_wechat_system};

    public ShareDialog(Activity activity, final ShareDialogListener listener) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.share_dialog_layout);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        for (int i = 0; i < TARGET_IDS.length; i++) {
            final int position = i;
            findViewById(TARGET_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(ShareDialog.this, position);
                    }
                }
            });
        }
        findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
