/*
 * Shows a full-width dialog pinned to the bottom of the screen with an optional title, an optional
 * message and up to two buttons, set up either through the nested Builder or with the setters. The
 * setters only store text in fields, and show() pushes that text into the views on every call,
 * hiding any view whose text is null or empty. The views are looked up in onCreate, which the
 * platform runs during the first super.show(), so show() must call the superclass before it
 * touches them. Both button taps go to one DialogInterface.OnClickListener, which receives a
 * button constant and has to dismiss the dialog itself.
 */
package com.weltetia.app.reader.res.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.weltetia.app.reader.res.R;
import com.weltetia.app.reader.res.base.ImmersiveDialog;
import com.weltetia.app.reader.tools.base.BaseApplication;

public class BottomTipsDialog extends ImmersiveDialog implements View.OnClickListener {

    /**
     * These view references stay null until onCreate has run.
     */
    private TextView titleView;
    private TextView messageView;
    private TextView cancelView;
    private TextView confirmView;
    private View confirmLine;
    private View cancelLine;
    private View nightMask;

    /**
     * Receives taps from both buttons; when it is null, taps do nothing.
     */
    private DialogInterface.OnClickListener clickListener;

    /**
     * Text is held here until show(), so changes made while the dialog is open appear only on the
     * next show().
     */
    private CharSequence title;
    private CharSequence message;
    private CharSequence confirmText;
    private CharSequence cancelText;

    public void setCancelText(CharSequence cancelText) {
        this.cancelText = cancelText;
    }

    public void setConfirmText(CharSequence confirmText) {
        this.confirmText = confirmText;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public BottomTipsDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // BUTTON3 is the fallback for any other view; in this class only the confirm and cancel
        // views get this listener, so the confirm view yields BUTTON1 (positive, -1) and the
        // cancel view BUTTON2 (negative, -2).
        int which = DialogInterface.BUTTON3;
        if (v == confirmView) {
            which = DialogInterface.BUTTON1;
        }
        else if(v == cancelView){
            which = DialogInterface.BUTTON2;
        }
        // The dialog is not dismissed here; the listener decides whether to close it.
        if (null != clickListener) {
            clickListener.onClick(this, which);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // The attributes object is edited in place to stretch the window across the screen
            // width; gravity then anchors it at the bottom, and a null background leaves the
            // drawing to the layout.
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;// 宽度
            window.setGravity(Gravity.BOTTOM);// 对齐方式
            window.setBackgroundDrawable(null);
            window.setWindowAnimations(R.style.dialogAnim);
        }
        setContentView(R.layout.dialog_bottom_tips);
        titleView = (TextView) findViewById(R.id.tv_title);
        messageView = (TextView) findViewById(R.id.tv_content);
        confirmView = (TextView) findViewById(R.id.btn_confirm);
        cancelView = (TextView) findViewById(R.id.btn_cancel);
        confirmLine = findViewById(R.id.v_confirm_line);
        cancelLine = findViewById(R.id.v_cancel_line);
        nightMask = findViewById(R.id.v_night_mask);
        // Only the two buttons are clickable; the title and message carry no listener.
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    public void setOnClickListener(DialogInterface.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    @Override
    public void show() {
        // Must run first: on the first call it triggers onCreate, which finds the views used
        // below, and before that they are null.
        super.show();
        // The night mask is re-evaluated on every show, so a mode change between shows is picked
        // up.
        if (BaseApplication.getAppNightMode()) {
            nightMask.setVisibility(View.VISIBLE);
        } else {
            nightMask.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }

        // Each button is hidden together with its divider line, so an empty label removes both;
        // for example, with confirmText null and cancelText "OK", only the cancel button and its
        // line show.
        if (TextUtils.isEmpty(confirmText)) {
            confirmView.setVisibility(View.GONE);
            confirmLine.setVisibility(View.GONE);
        } else {
            confirmView.setVisibility(View.VISIBLE);
            confirmLine.setVisibility(View.VISIBLE);
            confirmView.setText(confirmText);
        }

        if (TextUtils.isEmpty(cancelText)) {
            cancelView.setVisibility(View.GONE);
            cancelLine.setVisibility(View.GONE);
        } else {
            cancelView.setVisibility(View.VISIBLE);
            cancelLine.setVisibility(View.VISIBLE);
            cancelView.setText(cancelText);
        }

    }

    /**
     * Collects options and applies them to a new dialog in create(); each create() call yields a
     * separate dialog.
     */
    public static class Builder {
        private Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence confirmText;
        private CharSequence cancelText;
        /**
         * Both cancel flags default to true, so back presses and outside taps close the dialog.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnDismissListener dismissListener;
        private DialogInterface.OnClickListener clickListener;


        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setConfirmText(CharSequence text) {
            this.confirmText = text;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setClickListener(DialogInterface.OnClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        /**
         * Copies every builder field onto the dialog, null ones included; the text is only stored
         * here and reaches the views when show() is called.
         */
        public BottomTipsDialog create() {
            BottomTipsDialog dialog = new BottomTipsDialog(context);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setOnClickListener(clickListener);
            dialog.setOnCancelListener(cancelListener);
            dialog.setOnDismissListener(dismissListener);
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setConfirmText(confirmText);
            dialog.setCancelText(cancelText);
            return dialog;
        }
    }


}
