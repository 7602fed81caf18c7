package com.weltetia.app.reader.tools.util;

import android.content.Context;

/**
 * The reader's name for ToastUtils.show.
 */
public class ToastUtil {
    public static void show(Context context, String message) {
        ToastUtils.show(context, message);
    }
}
