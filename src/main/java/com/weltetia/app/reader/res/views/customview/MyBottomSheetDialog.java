/*
 * Bottom sheet dialog that sizes its window against the host activity's system bars and closes
 * itself when swiped away. The constructor records the context as the activity only when it is
 * one. onCreate then resizes the window from that activity and hooks the sheet's behavior. Without
 * an activity, window sizing is skipped and the default layout stays.
 */
package com.weltetia.app.reader.res.views.customview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.weltetia.app.reader.tools.util.ScreenUtils;

public class MyBottomSheetDialog extends BottomSheetDialog {

    /**
     * Null when the dialog was built from a non-Activity context; resizeWindow then does nothing.
     */
    private Activity activity;

    /**
     * Default theme.
     *  @param context     The context for the bottom sheet.
     */
    public MyBottomSheetDialog(@NonNull Context context) {
        super(context);
        bindActivity(context);
    }

    private void bindActivity(Context context) {
        if (context instanceof Activity) {
            setActivity((Activity) context);
        } else {
            setActivity(null);
        }
    }

    private void setupBottomSheet() {
        View view = getDelegate().findViewById(R.id.design_bottom_sheet);
        // If the sheet container is not found, no callback is installed and swiping it away will
        // not dismiss the dialog.
        if (view == null) {
            return;
        }
        final BottomSheetBehavior behavior = BottomSheetBehavior.from(view);
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onSlide(@NonNull View arg0, float arg1) {
            }

            @Override
            public void onStateChanged(@NonNull View view, int state) {
                // 滑动隐藏后关闭对话框，并恢复为折叠状态
                if (state == BottomSheetBehavior.STATE_HIDDEN) {
                    dismiss();
                    // Resetting to collapsed after dismissing means a later show opens the sheet
                    // collapsed rather than still hidden.
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first so the window and the sheet container exist before they
        // are resized and looked up.
        super.onCreate(savedInstanceState);
        resizeWindow(true);
        setupBottomSheet();
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void resizeWindow(boolean fullScreen) {
        Activity activity = getActivity();
        if (null != activity) {
            try {
                if (ScreenUtils.isNavigationBarShown(activity)) {
                    int statusBarS = ScreenUtils.getStatusBarHeight(activity);
                    int navigationBarS = ScreenUtils.getNavigationBarHeight(activity);
                    int screenHeight = ScreenUtils.getScreenHeight(activity.getApplication());
                    // Height excludes both bars. For example, a 2340 px screen with an 80 px
                    // status bar and a 130 px navigation bar gives 2340 - 80 - 130 = 2130 px.
                    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight - statusBarS - navigationBarS);
                } else {
                    // With no navigation bar shown, the window fills the screen in both
                    // directions.
                    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
            } catch (Exception e) {
                // A failure while querying the bars is only logged, and setLayout is not reached,
                // so the window keeps its current size.
                e.printStackTrace();
            }
        }
    }
}
