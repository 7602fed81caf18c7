package com.jd.app.reader.menu.ui.attrs;

import com.weltetia.app.reader.res.skin.attr.BaseAttr;
import com.weltetia.app.reader.res.views.ReaderProgressBar;

/**
 * Skins a ReaderProgressBar's app:progressBarColor (the track colour).
 */
public class ReaderProgressBarColorAttr extends BaseAttr {

    public ReaderProgressBarColorAttr(ReaderProgressBar view) {
        super(view);
    }

    @Override
    public String getSpaceName() {
        return "http://schemas.android.com/apk/res-auto";
    }

    @Override
    public String getAttrName() {
        return "progressBarColor";
    }

    @Override
    public void skin() {
        ((ReaderProgressBar) view).setProgressBarColorRes(resId);
    }
}
