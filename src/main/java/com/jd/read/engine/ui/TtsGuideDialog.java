package com.jd.read.engine.ui;

import android.content.DialogInterface;
import android.view.View;

import com.jd.read.engine.activity.EngineReaderActivity;
import com.weltetia.app.reader.res.dialog.CommonDialog;

/**
 * The dialog that introduces reading aloud the first time it is opened. OK chooses the online
 * voice, cancel the offline one; each button hands on to its listener, which closes the dialog.
 */
public class TtsGuideDialog {
    private final EngineReaderActivity activity;
    private View.OnClickListener okListener;
    private View.OnClickListener cancelListener;
    private CommonDialog dialog;

    public TtsGuideDialog(EngineReaderActivity activity) {
        this.activity = activity;
    }

    public void setOnOkListener(View.OnClickListener listener) {
        okListener = listener;
    }

    public void setOnCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
    }

    public void showDialog() {
        if (activity.isActivityDestroyed()) {
            return;
        }
        CommonDialog.Builder builder = new CommonDialog.Builder(activity, false);
        builder.setTitle("语音朗读");
        builder.setContent("在线语音音色更自然，离线语音无需网络。请选择朗读方式");
        builder.setButton1("在线语音", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (okListener != null) {
                    okListener.onClick(null);
                }
            }
        });
        builder.setButton2("离线语音", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (cancelListener != null) {
                    cancelListener.onClick(null);
                }
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
