package com.jd.read.engine.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * The text row of the dictionary result: the common result text size, colour set by the caller.
 */
public class SCommonTextView extends TextView {

    public SCommonTextView(Context context) {
        this(context, null);
    }

    public SCommonTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    }
}
