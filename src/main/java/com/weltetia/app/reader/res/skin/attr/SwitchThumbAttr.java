package com.weltetia.app.reader.res.skin.attr;

import android.widget.Switch;

/**
 * Skins a Switch's android:thumb.
 */
public class SwitchThumbAttr extends BaseAttr {

    public SwitchThumbAttr(Switch view) {
        super(view);
    }

    @Override
    public String getAttrName() {
        return "thumb";
    }

    @Override
    public void skin() {
        ((Switch) view).setThumbDrawable(getDrawable());
    }
}
