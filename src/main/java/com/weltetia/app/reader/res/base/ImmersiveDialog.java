/*
 * Dialog that copies the host activity's system UI flags, navigation translucency and cutout mode
 * onto its own window when constructed. This keeps the screen's immersive look when the dialog
 * shows. Syncing runs only when the context is an Activity; other contexts get a plain dialog.
 */
package com.weltetia.app.reader.res.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

/**
 * 跟随Activity沉浸模式的Dialog.
 * 1.创建时同步Activity窗口的 systemUiVisibility 以及刘海屏模式.
 * 2.show的时候先添加 FLAG_NOT_FOCUSABLE, 显示之后再移除.
 */
public class ImmersiveDialog extends BaseDialog {


    public ImmersiveDialog(@NonNull Context context) {
        super(context);
        syncWindowFlags(context);
    }

    public ImmersiveDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        syncWindowFlags(context);
    }

    private void syncWindowFlags(Context context) {
        if (context instanceof Activity) {
            Window dialogWindow = getWindow();
            Window contextWindow = ((Activity) context).getWindow();

            if (dialogWindow != null && contextWindow != null) {
                // OR-merges the activity window's requested flags, keeping any flags the dialog
                // already had.
                dialogWindow.getAttributes().systemUiVisibility |= contextWindow.getAttributes().systemUiVisibility;

                int uiOptions = contextWindow.getDecorView().getSystemUiVisibility();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    boolean isLayoutFullScreen = (uiOptions & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) == View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                    // Navigation counts as visible when the hide-navigation bit is clear.
                    boolean isNavigationVisible = !((uiOptions & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);

                    // Layout-fullscreen with a visible bar clears translucent navigation, and
                    // layout-fullscreen with a hidden bar adds it. Without layout-fullscreen the
                    // flag is left alone.
                    if (isLayoutFullScreen && isNavigationVisible) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            dialogWindow.clearFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                        }
                    } else if (isLayoutFullScreen) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            dialogWindow.addFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                        }
                    }
                }
                dialogWindow.getDecorView().setSystemUiVisibility(uiOptions);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // From API 28 the dialog uses the same cutout mode as the activity, so both
                    // lay out the same way around a notch.
                    dialogWindow.getAttributes().layoutInDisplayCutoutMode = contextWindow.getAttributes().layoutInDisplayCutoutMode;
                }

            }
        }
    }

    @Override
    public void show() {
        //前置设置Flag: FLAG_NOT_FOCUSABLE
        if (getWindow() !=  null) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        super.show();

        if (getWindow() !=  null) {
            // Removing the flag after the window is shown gives the dialog focus, so it can take
            // key events such as Back.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }
}
