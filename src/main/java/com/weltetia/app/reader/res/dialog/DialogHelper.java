/*
 * Offers static shortcuts that configure a CommonDialog.Builder with autoDismiss off and then show
 * the result, return it, or return the builder for further changes. Each helper passes the same
 * listener to both buttons, so the listener tells them apart by its which argument, BUTTON1 or
 * BUTTON2.
 */
package com.weltetia.app.reader.res.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.weltetia.app.reader.res.R;

public class DialogHelper {

    /**
     * Null button text hides that button, because the builder hides a button only on null; an
     * empty string still shows an empty button.
     */
    public static void showDialog(Context context, String content, String button1, String button2, DialogInterface.OnClickListener listener) {
        CommonDialog.Builder builder = new CommonDialog.Builder(context, false);
        builder.setContent(content);
        builder.setButton2(button2, listener);
        builder.setButton1(button1, listener);
        CommonDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Empty title or content is not passed on, so those parts stay hidden. Empty button labels
     * fall back to the cancel and sure string resources, so both buttons always show; for example,
     * button1 null and button2 "No" give the buttons "No" and the sure resource text.
     */
    public static CommonDialog.Builder createBuilder(Context context, String title, String content, String button1, String button2, DialogInterface.OnClickListener listener) {
        CommonDialog.Builder builder = new CommonDialog.Builder(context, false);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(content)) {
            builder.setContent(content);
        }
        builder.setButton2(TextUtils.isEmpty(button2) ? context.getResources().getString(R.string.cancel) : button2, listener);
        builder.setButton1(TextUtils.isEmpty(button1) ? context.getResources().getString(R.string.sure) : button1, listener);

        return builder;
    }

    /**
     * Shows the dialog at once and returns it so the caller can dismiss it later.
     */
    public static CommonDialog showConfirmDialog(Context context, String title, String content, String button1, String button2, DialogInterface.OnClickListener listener) {
        CommonDialog.Builder builder = new CommonDialog.Builder(context, false);
        builder.setTitle(title);
        builder.setContent(content);
        builder.setButton2(button2, listener);
        builder.setButton1(button1, listener);
        CommonDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    public static CommonDialog createConfirmDialog(Context context, String title, String content, String button1, String button2, DialogInterface.OnClickListener listener) {
        CommonDialog.Builder builder = new CommonDialog.Builder(context, false);
        builder.setTitle(title);
        builder.setContent(content);
        builder.setButton2(button2, listener);
        builder.setButton1(button1, listener);
        return builder.create();
    }

    /**
     * Content is set only when it is non-empty, because the builder shows the custom view only
     * when content is null; for example, content "" lets customView fill the content area. When
     * isButton2 is false, the second button still appears, but with a fixed literal label in place
     * of button2.
     */
    public static Dialog createCustomDialog(Context context, String title, String content, String button1, String button2,
                                            DialogInterface.OnClickListener listener, boolean isButton2, View customView) {
        CommonDialog.Builder builder = new CommonDialog.Builder(context, false);
        builder.setTitle(title);
        if (!TextUtils.isEmpty(content)) {
            builder.setContent(content);
        }
        builder.setButton1(button1, listener);
        builder.setCustomView(customView);
        if (isButton2) {
            builder.setButton2(button2, listener);
        } else {
            builder.setButton2("取消", listener);
        }
        Dialog dialog = builder.create();
        // These override the no-outside-touch default set in create(), so this dialog closes on a
        // back press or an outside tap.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }
}
