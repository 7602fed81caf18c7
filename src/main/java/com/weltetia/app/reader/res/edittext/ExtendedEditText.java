/*
 * An EditText that records every TextWatcher registered through it in its own list and also passes
 * it to the platform. Removal drops the watcher from that list, then always delegates to the
 * platform.
 */
package com.weltetia.app.reader.res.edittext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.annotation.Nullable;

import java.util.ArrayList;

@SuppressLint("AppCompatCustomView")
public class ExtendedEditText extends EditText {

    /**
     * Created lazily on the first add, so it stays null for views that never had a watcher; adding
     * the same watcher twice stores two entries.
     */
    private ArrayList<TextWatcher> watchers = null;

    public ExtendedEditText(Context context) {
        super(context);
    }

    public ExtendedEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendedEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        if (watchers==null){
            watchers = new ArrayList<>();
        }
        watchers.add(watcher);
        super.addTextChangedListener(watcher);
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        if (watchers!=null){
            // Only the first occurrence is removed; super is still called when the watcher was
            // never tracked here.
            int i = watchers.indexOf(watcher);
            if (i >= 0) {
                watchers.remove(i);
            }
        }
        super.removeTextChangedListener(watcher);
    }

}
