/*
 * Provides a themed dialog with an optional title, text or custom content and up to two buttons,
 * assembled by the nested Builder, plus an optional auto-close after three seconds.
 * Builder.create() inflates one layout, fills or hides its parts according to which fields were
 * set, wires button taps to the caller's listeners and passes the dialog its autoDismiss flag.
 * show() starts a CountDownTimer when that flag is on and the window actually opened. The timer's
 * onFinish dismisses the dialog, and dismiss() cancels and drops the timer so that the next show()
 * builds a fresh one.
 */
package com.weltetia.app.reader.res.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.res.R;
import com.weltetia.app.reader.res.base.BaseDialog;
import com.weltetia.app.reader.tools.base.BaseApplication;

public class CommonDialog extends BaseDialog {

    public CommonDialog(Context context, int theme) {
        super(context, theme);
     
    }

    /**
     * Created lazily in show() and cleared in dismiss(); it is null whenever no countdown is
     * pending.
     */
    private CountDownTimer countDownTimer;

    /**
     * Only builds the timer and does not start it, because show() calls start(); the timer runs
     * 3000 ms with 1000 ms ticks, the ticks are ignored and only onFinish acts.
     */
    public void startCountDown() {
        countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {

                // The dialog may already be closed, or its window gone, when the timer ends, so
                // the showing check and the catch keep this callback from throwing.
                try {
                    if (isShowing()) {
                        dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    public void dismiss() {
        // The dialog closes first, then the timer is cancelled so a pending onFinish cannot fire;
        // nulling the timer makes the next show() create a new one instead of reusing this one.
        super.dismiss();

        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        // Failures from the platform show() are printed and swallowed; the isShowing() check below
        // then keeps the timer from starting when the window did not open.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isShowing() && autoDismiss) {

            if (countDownTimer == null) {
                startCountDown();
            }
            // Calling start() on an existing timer restarts the 3-second countdown, so a repeated
            // show() while the dialog is still visible pushes the auto-close back.
            countDownTimer.start();
        }
    }

    /**
     * Defaults to false; Builder.create() sets it from the value passed to the Builder
     * constructor.
     */
    private boolean autoDismiss;

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    /**
     * Gathers strings, a custom view and listeners, then builds the whole view tree in create();
     * each create() inflates a new layout and a new dialog.
     */
    public static class Builder {
        private Context context;
        private String content;
        private String title;
        private String button1Text, button2Text;
        private View customView;

        private boolean autoDismiss;

        private OnClickListener button1Listener, button2Listener;

        /**
         *
         * @param context context
         * @param autoDismiss 设置自动消失，如果为true则3S之后消失
         */
        public Builder(Context context, boolean autoDismiss) {
            this.context = context;
            this.autoDismiss = autoDismiss;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setTitle(String t) {
            title = t;
            return this;
        }

        public Builder setCustomView(View view) {
            customView = view;
            return this;
        }


        public Builder setButton1(String leftText, DialogInterface.OnClickListener listener) {
            button1Text = leftText;
            button1Listener = listener;
            return this;
        }

        public Builder setButton2(String rightText, DialogInterface.OnClickListener listener) {
            button2Text = rightText;
            button2Listener = listener;
            return this;
        }

        public CommonDialog create() {
            // The inflater comes from the builder's context, so that context must be able to
            // supply LAYOUT_INFLATER_SERVICE.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final CommonDialog dialog = new CommonDialog(context, R.style.common_dialog_style);
            // Outside taps do not close this dialog unless a caller changes this after create().
            dialog.setCanceledOnTouchOutside(false);
            View layout = inflater.inflate(R.layout.common_dialog_with_title_button, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView titleTv = (TextView) layout.findViewById(R.id.common_dialog_title_tv);
            // The gray_night overlay follows the app night mode at build time only, so a later
            // mode change does not update a dialog that is already built.
            if (BaseApplication.getAppNightMode()) {
                layout.findViewById(R.id.gray_night).setVisibility(View.VISIBLE);
            } else {
                layout.findViewById(R.id.gray_night).setVisibility(View.GONE);
            }
            if (title != null && !TextUtils.isEmpty(title)) {
                titleTv.setVisibility(View.VISIBLE);
                titleTv.setText(title);
            } else {
                titleTv.setVisibility(View.GONE);
            }
            // With neither button text set, the whole button row and its divider disappear.
            if (button1Text == null && button2Text == null) {
                layout.findViewById(R.id.common_dialog_operation_btn_ll).setVisibility(View.GONE);
                layout.findViewById(R.id.common_dialog_driver).setVisibility(View.GONE);

            }
            // Any non-null text shows the button, even an empty string; only null hides it, and
            // the divider goes with it.
            if (button1Text != null) {
                TextView btn = (TextView) layout.findViewById(R.id.common_dialog_button1);
                btn.setText(button1Text);

                // Without a listener the button is shown but a tap does nothing; with one, the
                // listener gets the dialog and BUTTON1 and must dismiss the dialog itself if that
                // is wanted.
                if (button1Listener != null) {
                    btn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            button1Listener.onClick(dialog, BUTTON1);
                        }
                    });
                }
            } else {
                layout.findViewById(R.id.common_dialog_button1).setVisibility(View.GONE);
                layout.findViewById(R.id.common_dialog_driver).setVisibility(View.GONE);
            }
            if (button2Text != null) {
                ((TextView) layout.findViewById(R.id.common_dialog_button2)).setText(button2Text);

                if (button2Listener != null) {
                    ((TextView) layout.findViewById(R.id.common_dialog_button2)).setOnClickListener(
                            new View.OnClickListener() {
                                public void onClick(View v) {
                                    button2Listener.onClick(dialog, BUTTON2);
                                }
                            });
                }
            } else {

                layout.findViewById(R.id.common_dialog_button2).setVisibility(View.GONE);
                layout.findViewById(R.id.common_dialog_driver).setVisibility(View.GONE);
            }
            // Text content wins over a custom view: the custom view is placed in the content
            // container only when content is null, and it replaces whatever that container held.
            if (content != null) {
                ((TextView) layout.findViewById(R.id.common_dialog_content_tv)).setText(content);
            } else          //传入自定义布局
                if (customView != null) {
                    RelativeLayout container = (RelativeLayout) layout.findViewById(R.id.content);
                    if (container != null) {
                        container.removeAllViews();
                    }
                    if (container != null) {
                        container.addView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                    }

                }
            dialog.setContentView(layout);
            // The flag takes effect only in show(), where it decides whether the countdown starts.
            dialog.setAutoDismiss(autoDismiss);

            return dialog;
        }

    }

}
