package com.weltetia.app.reader.res.skin.attr;

import android.view.View;

/**
 * Skins android:background with a colour or a drawable.
 */
public class BackgroundAttr extends BaseAttr {

    public BackgroundAttr(View view) {
        super(view);
    }

    @Override
    public String getAttrName() {
        return "background";
    }

    @Override
    public void skin() {
        if (isColor()) {
            view.setBackgroundColor(getResources().getColor(resId));
        } else {
            view.setBackground(getDrawable());
        }
    }
}
