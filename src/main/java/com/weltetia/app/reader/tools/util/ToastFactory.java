package com.weltetia.app.reader.tools.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Makes the app's toasts (ToastUtils shows them on the main thread). The duration is a Toast
 * constant or a time in milliseconds; LENGTH_LONG and 3500 ms or more give a long toast.
 */
public class ToastFactory {
    public static Toast create(Context context, String message, int duration) {
        return Toast.makeText(context.getApplicationContext(), message,
                duration == Toast.LENGTH_LONG || duration >= 3500 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }
}
