package com.jd.app.reader.menu.ui.attrs;

import com.weltetia.app.reader.res.skin.attr.BaseAttr;
import com.weltetia.app.reader.res.views.ReaderProgressBar;

/**
 * Skins a ReaderProgressBar's app:thumbDrawable (the thumb).
 */
public class ReaderProgressThumbAttr extends BaseAttr {

    public ReaderProgressThumbAttr(ReaderProgressBar view) {
        super(view);
    }

    @Override
    public String getSpaceName() {
        return "http://schemas.android.com/apk/res-auto";
    }

    @Override
    public String getAttrName() {
        return "thumbDrawable";
    }

    @Override
    public void skin() {
        ((ReaderProgressBar) view).setThumbDrawableRes(resId);
    }
}
