/*
 * Builds, styles and shows a spinner dialog in one static call. createAndShow sets the dialog
 * layout and starts the spinner animation. It then shows the message, or hides its text view when
 * the message is null or empty, and applies the cancel settings and a centred, lightly dimmed
 * window before showing the dialog.
 */
package com.jd.app.reader.login.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltetia.app.reader.login.R;

public class ProgressHud extends Dialog {

    public ProgressHud(Context context, int theme) {
        super(context, theme);
    }

    private static void startSpinnerAnimation(Dialog hud) {
        ImageView spinnerImageView = hud.findViewById(R.id.spinnerImageView);
        // The spinner view's background must be an AnimationDrawable, or this cast throws.
        AnimationDrawable spinner = (AnimationDrawable)spinnerImageView.getBackground();
        spinner.start();
    }

    public static ProgressHud createAndShow(Context context,
                                            CharSequence message,
                                            boolean indeterminate,
                                            boolean cancelable,
                                            OnCancelListener cancelListener) {
        ProgressHud hud = new ProgressHud(context, R.style.ProgressHUD);
        hud.setTitle("");
        hud.setContentView(R.layout.login_progress_hud);
        startSpinnerAnimation(hud);

        TextView tv = hud.findViewById(R.id.message);
        if (message != null && message.length() != 0) {
            tv.setText(message);
        } else {
            tv.setVisibility(View.GONE);
        }
        hud.setCancelable(cancelable);
        hud.setOnCancelListener(cancelListener);
        if (hud.getWindow() != null) {
            hud.getWindow().getAttributes().gravity = Gravity.CENTER;
            WindowManager.LayoutParams lp = hud.getWindow().getAttributes();
            // A dim of 0.2 leaves the screen behind the dialog mostly visible.
            lp.dimAmount = 0.2f;
            hud.getWindow().setAttributes(lp);
        }
        // A failure in show is only printed, and the dialog is still returned to the caller,
        // possibly unshown.
        try {
            hud.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hud;
    }

}
