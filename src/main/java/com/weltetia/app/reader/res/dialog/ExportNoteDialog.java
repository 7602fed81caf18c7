/*
 * Shows a bottom-anchored sheet of four export choices and reports the chosen one as an index to
 * an ExportListener. Before each show() it reads the host activity's system UI flags. When that
 * activity has hidden its navigation bar, the dialog applies the fullscreen flags that match the
 * device API level so it does not bring the bars back; otherwise it clears them. Views are found
 * in onCreate, which first runs inside super.show(), so the night mask is set only after that
 * call.
 */
package com.weltetia.app.reader.res.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.weltetia.app.reader.res.R;
import com.weltetia.app.reader.res.base.ImmersiveDialog;
import com.weltetia.app.reader.tools.base.BaseApplication;

public class ExportNoteDialog extends ImmersiveDialog implements View.OnClickListener {

    public interface  ExportListener{
        void onExportSelected(Dialog dialog, int which);
    }

    private View localView;
    private View everNoteView;
    private View emailView;
    private View otherView;
    private View nightMask;
    /**
     * Kept apart from the dialog context so show() can read the host window's system UI
     * visibility.
     */
    private Activity activity;
    private ExportListener listener;

    public ExportNoteDialog(@NonNull Activity context) {
        super(context);
        this.activity = context;
    }

    /**
     * Uses the window flag only; this is the fullscreen route applyFullScreen takes on API 14 to
     * 15.
     */
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void setFullScreenFlag() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void setLegacyFullScreenUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Adds IMMERSIVE_STICKY to the flags used by setLegacyFullScreenUi, so bars that are swiped in
     * hide again on their own.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void setImmersiveUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Undoes applyFullScreen by API level. From API 16 all system UI flags are reset to 0. On API
     * 14 to 15 the mask in setFlags limits the change to FLAG_FULLSCREEN, so that bit is cleared,
     * and the no-limits flag is also dropped. Below 14 nothing changes.
     */
    private void clearFullScreenUi() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().getDecorView().setSystemUiVisibility(0);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    public void setExportListener(ExportListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The index sent to the listener is 0, 1 or 2 for the first three views and 3 for any
        // other view, which here means otherView; the dialog is not dismissed, so the listener
        // decides whether to close it.
        int which;
        if (v == localView) {
            which = 0;
        } else if (v == everNoteView) {
            which = 1;
        } else if (v == emailView) {
            which = 2;
        }else {
            which = 3;
        }
        if (listener != null) {
            listener.onExportSelected(this, which);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.dialogAnim);
            // The attributes object is changed in place for full width and bottom gravity, and a
            // null background leaves the drawing to the layout.
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;// 宽度
            params.gravity = Gravity.BOTTOM;// 对齐方式
            window.setBackgroundDrawable(null);
        }
        setContentView(R.layout.dialog_export_note);
        nightMask = findViewById(R.id.dark_mode_mask);
        localView = findViewById(R.id.tv_local);
        everNoteView = findViewById(R.id.tv_ever_note);
        emailView = findViewById(R.id.tv_email);
        otherView = findViewById(R.id.tv_other);
        localView.setOnClickListener(this);
        everNoteView.setOnClickListener(this);
        emailView.setOnClickListener(this);
        otherView.setOnClickListener(this);
    }

    @Override
    public void show() {
        try {
            // follow the host activity: go full screen when its navigation bar is hidden
            final int systemUiVisibility = activity.getWindow().getDecorView()
                    .getSystemUiVisibility();
            // Only the hide-navigation bit is checked; for example, a host with LAYOUT_STABLE
            // alone gets clearFullScreenUi().
            if ((systemUiVisibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0) {
                applyFullScreen();
            } else {
                clearFullScreenUi();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The flags are set before the window is shown so that it opens in the matching mode.
        super.show();
        // Must follow super.show(), because nightMask is null until onCreate has run.
        if (BaseApplication.getAppNightMode()) {
            nightMask.setVisibility(View.VISIBLE);
        } else {
            nightMask.setVisibility(View.GONE);
        }
    }
    private void applyFullScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setImmersiveUi();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setLegacyFullScreenUi();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            setFullScreenFlag();
        }
    }
}
