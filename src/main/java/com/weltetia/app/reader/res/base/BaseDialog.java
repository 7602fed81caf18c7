/*
 * Dialog base whose one-argument constructor removes the window title; the themed constructor
 * passes the given theme through and adds nothing.
 */
package com.weltetia.app.reader.res.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.weltetia.app.reader.res.R;

/**
 *  为dialog写的基类.
 */
public abstract  class BaseDialog extends Dialog {


    public BaseDialog(@NonNull Context context) {
        // Up to API 23 the no-title style is used; later versions pass 0, which selects the
        // context's default dialog theme.
        super(context, Build.VERSION.SDK_INT <= Build.VERSION_CODES.M ? R.style.no_title_dialog_style : 0);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public BaseDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

}
