/*
 * Shows a two-choice confirm or cancel prompt in a bottom sheet and reports the answer to a
 * PromptListener. Each showPrompt() inflates a fresh layout into the same sheet, and confirming
 * also turns off the app-wide download prompt flag in BaseApplication.
 */
package com.weltetia.app.reader.res.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.weltetia.app.reader.res.R;
import com.weltetia.app.reader.res.views.customview.MyBottomSheetDialog;
import com.weltetia.app.reader.tools.base.BaseApplication;

public class NetworkPromptDialog {

    private MyBottomSheetDialog bottomSheet;

    /**
     * The sheet is created once here and reused by every showPrompt(); the listener may be null.
     */
    public NetworkPromptDialog(Activity activity, PromptListener Promptlistener) {
        bottomSheet = new MyBottomSheetDialog(activity);
        listener = Promptlistener;
    }

    private PromptListener listener;

    public interface PromptListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * The activity passed here supplies the inflater, and it can differ from the one given to the
     * constructor.
     */
    public void showPrompt(Activity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View mView = inflater.inflate(R.layout.common_whether_go_download_when_mobile_network_layout, null);
        final TextView txtConfirm = (TextView) mView.findViewById(R.id.common_connitune_confirm_txt);
        TextView txtCancel = (TextView) mView.findViewById(R.id.common_cancel_txt);
        if (BaseApplication.getAppNightMode()) {
            mView.findViewById(R.id.gray_night).setVisibility(View.VISIBLE);

        } else {
            mView.findViewById(R.id.gray_night).setVisibility(View.GONE);
        }
        txtConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The flag is cleared before the sheet closes and before onConfirm runs, so the
                // listener already sees it off.
                BaseApplication.setIsShowDownLoadPrompt(false);
                dismissPrompt();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismissPrompt();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        // An outside tap closes the sheet without calling either listener method, because no
        // cancel listener is attached.
        bottomSheet.setCanceledOnTouchOutside(true);
        bottomSheet.setContentView(mView);
        bottomSheet.show();
    }


    /**
     * Skips dismiss() when the sheet is missing or already closed.
     */
    private void dismissPrompt() {
        if (bottomSheet != null && bottomSheet.isShowing()) {
            bottomSheet.dismiss();
        }
    }
}
