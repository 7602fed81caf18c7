package com.weltetia.app.reader.res.views.scale;

import android.graphics.RectF;

/**
 * Where a picture is drawn on screen: the rectangle a ScaleUpImageView zooms from or to.
 */
public class ScaleInfo {

    final RectF screenRect = new RectF();

    ScaleInfo(float left, float top, float width, float height) {
        screenRect.set(left, top, left + width, top + height);
    }

    public float getLeft() {
        return screenRect.left;
    }

    public float getTop() {
        return screenRect.top;
    }

    public float getWidth() {
        return screenRect.width();
    }

    public float getHeight() {
        return screenRect.height();
    }
}
