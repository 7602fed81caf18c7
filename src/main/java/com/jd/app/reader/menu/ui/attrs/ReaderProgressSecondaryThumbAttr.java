package com.jd.app.reader.menu.ui.attrs;

import com.weltetia.app.reader.res.skin.attr.BaseAttr;
import com.weltetia.app.reader.res.views.ReaderProgressBar;

/**
 * Skins a ReaderProgressBar's app:secondaryThumbDrawable (the mark of the second position).
 */
public class ReaderProgressSecondaryThumbAttr extends BaseAttr {

    public ReaderProgressSecondaryThumbAttr(ReaderProgressBar view) {
        super(view);
    }

    @Override
    public String getSpaceName() {
        return "http://schemas.android.com/apk/res-auto";
    }

    @Override
    public String getAttrName() {
        return "secondaryThumbDrawable";
    }

    @Override
    public void skin() {
        ((ReaderProgressBar) view).setSecondaryThumbDrawableRes(resId);
    }
}
