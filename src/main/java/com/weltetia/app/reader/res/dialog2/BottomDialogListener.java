/*
 * Callback for bottom dialog buttons; which is a DialogInterface BUTTON constant.
 */
package com.weltetia.app.reader.res.dialog2;

public interface BottomDialogListener {

    void onButtonClick(BottomDialogBase dialog, int which);
}
