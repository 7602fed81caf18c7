package com.jd.app.reader.menu.ui.attrs;

import com.weltetia.app.reader.res.skin.attr.BaseAttr;
import com.weltetia.app.reader.res.views.ReaderProgressBar;

/**
 * Skins a ReaderProgressBar's app:secondaryProgressTextColor (the colour of the second position's text).
 */
public class ReaderProgressTextColorAttr extends BaseAttr {

    public ReaderProgressTextColorAttr(ReaderProgressBar view) {
        super(view);
    }

    @Override
    public String getSpaceName() {
        return "http://schemas.android.com/apk/res-auto";
    }

    @Override
    public String getAttrName() {
        return "secondaryProgressTextColor";
    }

    @Override
    public void skin() {
        ((ReaderProgressBar) view).setSecondaryProgressTextColorRes(resId);
    }
}
