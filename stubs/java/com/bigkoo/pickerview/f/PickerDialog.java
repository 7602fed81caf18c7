// Stand-in for Android-PickerView (com.bigkoo.pickerview), under the obfuscated names the code uses: the bottom dialog both pickers show in.
package com.bigkoo.pickerview.f;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

abstract class PickerDialog {

    protected final Context context;
    private Dialog dialog;

    PickerDialog(Context context) {
        this.context = context;
    }

    /** The dialog's content: built on first show. */
    protected abstract View createContent();

    /** Shows the picker (show). */
    public void j() {
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            root.addView(createContent(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(root);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
        dialog.show();
    }

    /** Hides the picker (dismiss). */
    public void b() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
