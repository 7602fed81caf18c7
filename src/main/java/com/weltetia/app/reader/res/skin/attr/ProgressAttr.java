package com.weltetia.app.reader.res.skin.attr;

import android.widget.ProgressBar;

/**
 * Skins a ProgressBar's android:progressDrawable.
 */
public class ProgressAttr extends BaseAttr {

    public ProgressAttr(ProgressBar view) {
        super(view);
    }

    @Override
    public String getAttrName() {
        return "progressDrawable";
    }

    @Override
    public void skin() {
        ProgressBar progressBar = (ProgressBar) view;
        android.graphics.Rect bounds = progressBar.getProgressDrawable() != null
                ? progressBar.getProgressDrawable().getBounds() : null;
        android.graphics.drawable.Drawable drawable = getDrawable();
        if (bounds != null) {
            drawable.setBounds(bounds);
        }
        progressBar.setProgressDrawable(drawable);
    }
}
