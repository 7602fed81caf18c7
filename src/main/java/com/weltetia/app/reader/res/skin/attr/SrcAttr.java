package com.weltetia.app.reader.res.skin.attr;

import android.widget.ImageView;

/**
 * Skins an ImageView's android:src.
 */
public class SrcAttr extends BaseAttr {

    public SrcAttr(ImageView view) {
        super(view);
    }

    @Override
    public String getAttrName() {
        return "src";
    }

    @Override
    public void skin() {
        ((ImageView) view).setImageDrawable(getDrawable());
    }
}
