package com.jd.read.engine.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The loading view shown over the page while a chapter is laid out, in the page's colours.
 */
public class ReadLoadingView extends FrameLayout {

    public ReadLoadingView(Context context) {
        super(context);
    }

    public ReadLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Colours the view as the page: text colour, background colour, and a texture when given (-1 or 0: none). */
    public void applySkin(int textColor, int bgColor, int textureResId) {
        if (textureResId > 0) {
            setBackgroundResource(textureResId);
        } else {
            setBackgroundColor(bgColor);
        }
    }
}
