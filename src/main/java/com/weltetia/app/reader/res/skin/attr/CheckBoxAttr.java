package com.weltetia.app.reader.res.skin.attr;

import android.widget.CheckBox;

/**
 * Skins a CheckBox's android:button.
 */
public class CheckBoxAttr extends BaseAttr {

    public CheckBoxAttr(CheckBox view) {
        super(view);
    }

    @Override
    public String getAttrName() {
        return "button";
    }

    @Override
    public void skin() {
        ((CheckBox) view).setButtonDrawable(getDrawable());
    }
}
