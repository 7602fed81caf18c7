/*
 * Sets the view's height so the image keeps its aspect ratio at the width the normal measure pass
 * chose, so a wide image is shown short and a tall one long.
 */
package com.jd.read.comics.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class AutoFitImageView extends AppCompatImageView {
    public AutoFitImageView(Context context) {
        super(context);
    }

    public AutoFitImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoFitImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // If anything here throws, the trace is printed and the size from super.onMeasure stays.
        try {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            int adHeight;
            int adWidth;
            // Height over width of the drawable; a 600x900 drawable gives 1.5, so a measured width
            // of 300 px yields a height of 450 px.
            float adScale = (float) height / (float) width;
            adWidth = getMeasuredWidth();
            adHeight = (int) (adWidth * adScale);
            setMeasuredDimension(adWidth, adHeight);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
