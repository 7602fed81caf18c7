package com.weltetia.app.reader.res.skin.attr;

import android.widget.TextView;

/**
 * Skins a TextView's android:textColor; colour state lists keep their states.
 */
public class TextColorAttr extends BaseAttr {

    public TextColorAttr(TextView view) {
        super(view);
    }

    @Override
    public String getAttrName() {
        return "textColor";
    }

    @Override
    public void skin() {
        ((TextView) view).setTextColor(getResources().getColorStateList(resId));
    }
}
