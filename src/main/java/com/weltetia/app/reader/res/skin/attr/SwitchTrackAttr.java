package com.weltetia.app.reader.res.skin.attr;

import android.widget.Switch;

/**
 * Skins a Switch's android:track.
 */
public class SwitchTrackAttr extends BaseAttr {

    public SwitchTrackAttr(Switch view) {
        super(view);
    }

    @Override
    public String getAttrName() {
        return "track";
    }

    @Override
    public void skin() {
        ((Switch) view).setTrackDrawable(getDrawable());
    }
}
