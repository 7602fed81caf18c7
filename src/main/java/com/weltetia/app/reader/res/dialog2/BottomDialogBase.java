/*
 * Shared base for bottom dialogs that holds the host activity, plus the texts and listener that
 * subclasses fill in and bind.
 */
package com.weltetia.app.reader.res.dialog2;

import android.app.Activity;

import com.weltetia.app.reader.res.base.ImmersiveDialog;

/**
 * 从下方弹出类型的dialog的基类.
 */
public class BottomDialogBase extends  ImmersiveDialog {
    protected Activity activity ;
    protected String title;
    protected String message;
    protected String cancelText;
    protected String confirmText;
    protected String neutralText;

    protected BottomDialogListener listener;

    protected BottomDialogBase(Activity context) {
        super(context);
        activity = context ;
        if (getWindow() != null){
            // A null background leaves only the content layout's own background visible.
            getWindow().setBackgroundDrawable(null);
        }
    }
}
