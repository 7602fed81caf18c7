/*
 * Callback receiving a view and its new checked state when it changes.
 */
package com.weltetia.app.reader.bookshelf.listener;

import android.view.View;

public interface CheckChangeListener {

    void onCheckChanged(View v, boolean isChecked);
}
