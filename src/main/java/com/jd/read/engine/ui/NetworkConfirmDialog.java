/*
 * A full-width dialog anchored to the bottom of the screen with a confirm text and a cancel text.
 * Confirm forwards the tap to the listener given through setOnClickListener and does not close the
 * dialog itself. Cancel dismisses the dialog. The screen width is captured at construction and
 * applied to the window in onCreate, before the content view is set. The autoDownload flag is read
 * only in onCreate, which runs on the first show, so setAutoDownload must be called before that
 * first show.
 */
package com.jd.read.engine.ui;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jd.app.reader.menu.panel.ReaderMenuManager;
import com.jd.read.engine.activity.EngineReaderActivity;
import com.weltetia.app.reader.epub.R;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.ScreenUtils;

public class NetworkConfirmDialog extends Dialog {

    private EngineReaderActivity activity;
    private int width;
    private ReaderMenuManager menu;
    private View.OnClickListener confirmListener;
    private boolean autoDownload;

    public NetworkConfirmDialog(@NonNull EngineReaderActivity context) {
        super(context, R.style.common_dialog_style);
        activity = context;

        // The width is cached once here, and applyWindowLayout reuses this value instead of
        // measuring the screen again.
        width = ScreenUtils.getScreenWidth(context);
        ScreenUtils.getScreenHeight(context);
    }

    /**
     * Clears the decor padding so the window can span the full cached width. It pins the window to
     * the bottom edge, and the transparent background lets the inflated layout draw its own
     * background.
     */
    private void applyWindowLayout() {
        Window window = getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = width;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
            // Colour 0 has zero alpha, so the window background is fully transparent.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }

        setCanceledOnTouchOutside(true);
    }

    /**
     * Guards against calling show() a second time while the dialog is already visible.
     */
    public void showIfHidden() {
        if (isShowing()) {
            return;
        }
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyWindowLayout();

        menu = activity.getOrientationHelper();
        // When autoDownload is set, the activity's menu manager loads its settings and switches
        // the activity into fullscreen before the content is inflated.
        if (autoDownload) {
            menu.loadSettings(activity);
            menu.enterFullscreen(activity, true, true);
        }
        setContentView(R.layout.common_whether_go_download_when_mobile_network_layout);

        // The night-mode preference defaults to false. When it is true, the gray_night overlay is
        // made visible, and otherwise it is removed from layout.
        boolean isNightMode = SpUtils.getBoolean(activity, SpKey.APP_NIGHT_MODE, false);
        if (isNightMode) {
            findViewById(R.id.gray_night).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.gray_night).setVisibility(View.GONE);
        }

        TextView confirmTV = (TextView) findViewById(R.id.common_connitune_confirm_txt);
        // The wrapper reads confirmListener when the tap happens, so a listener set after the
        // dialog was created still takes effect. With no listener, the tap does nothing and the
        // dialog stays open.
        confirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });

        findViewById(R.id.common_cancel_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissIfShowing();
            }
        });
    }

    /**
     * Sets the action for the confirm text only. The cancel text always just dismisses the dialog.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    public void setAutoDownload(boolean auto) {
        this.autoDownload = auto;
    }

    public void dismissIfShowing() {
        if (isShowing()) {
            dismiss();
        }
    }
}
