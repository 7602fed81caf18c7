/*
 * Non-cancellable dialog holding a progress bar and an optional row with cancel and dismiss
 * actions. setProgress moves the bar and closes the dialog at 100 percent. The cancel action
 * dismisses the dialog and then notifies the registered OnCancelClickListener, while the dismiss
 * action only closes it. The views are built only if the activity is alive at construction, so
 * every method that touches them checks them for null.
 */
package com.weltetia.app.reader.appupdate;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.weltetia.app.reader.tools.base.CoreActivity;

public class AppUpdateLoadingDialog extends Dialog {

    private CoreActivity activity;

    private LinearLayout operatorLayout;
    private ProgressBar progressBar;
    private TextView cancelText;
    private TextView dismissText;

    private OnCancelClickListener cancelListener;

    public AppUpdateLoadingDialog(@NonNull CoreActivity activity) {
        super(activity, R.style.common_dialog_style);
        this.activity = activity;
        if (activity.isActivityDestroyed()){
            return;
        }
        setupViews();
    }

    public void setOnCancelClickListener(OnCancelClickListener listener) {
        this.cancelListener = listener;
    }

    @Override
    public void show() {
        // The activity is checked again here because it may be destroyed between construction and
        // display.
        if (activity != null && !activity.isActivityDestroyed()) {
            super.show();
        }
    }

    private void setupViews() {
        setCancelable(false);
        setContentView(R.layout.main_app_update_loading_dialog);
        progressBar = findViewById(R.id.mProgressBar);
        operatorLayout = findViewById(R.id.ll_operator);
        cancelText = findViewById(R.id.tv_cancel);
        dismissText = findViewById(R.id.tv_dismiss);

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
        dismissText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Shows or hides the row that holds the cancel and dismiss actions.
     */
    public void setOperatorVisible(boolean visible) {
        if (operatorLayout != null) {
            operatorLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置进度
     *
     * @param percentage 进度
     */
    public void setProgress(int percentage) {
        if (progressBar != null) {
            progressBar.setProgress(percentage);
        }
        // Any value of 100 or more, such as 100 or 105, closes the dialog, even when the views
        // were never created.
        if (percentage >= 100) {
            dismiss();
        }
    }

    /**
     * Callback for the cancel action, invoked after the dialog has been dismissed.
     */
    public interface OnCancelClickListener {
        void onCancel();
    }
}
