/*
 * Common PopupWindow superclass that adds nothing beyond the context constructor.
 */
package com.weltetia.app.reader.res.base;

import android.content.Context;
import android.widget.PopupWindow;

/**
 *   PopupWindow 的基类.
 */

public  class  BasePopupWindow extends PopupWindow {
    public BasePopupWindow(Context context) {
        super(context);
    }
}
