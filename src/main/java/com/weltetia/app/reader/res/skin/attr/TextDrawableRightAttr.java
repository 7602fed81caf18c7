package com.weltetia.app.reader.res.skin.attr;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * Skins a TextView's android:drawableRight, keeping the other compound drawables.
 */
public class TextDrawableRightAttr extends BaseAttr {

    public TextDrawableRightAttr(TextView view) {
        super(view);
    }

    @Override
    public String getAttrName() {
        return "drawableRight";
    }

    @Override
    public void skin() {
        TextView textView = (TextView) view;
        Drawable[] drawables = textView.getCompoundDrawables();
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        drawables[2] = drawable;
        textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }
}
