package com.jd.app.reader.menu.ui.attrs;

import com.weltetia.app.reader.res.skin.attr.BaseAttr;
import com.weltetia.app.reader.res.views.ReaderProgressBar;

/**
 * Skins a ReaderProgressBar's app:progressColor (the colour of the part done).
 */
public class ReaderProgressColor extends BaseAttr {

    public ReaderProgressColor(ReaderProgressBar view) {
        super(view);
    }

    @Override
    public String getSpaceName() {
        return "http://schemas.android.com/apk/res-auto";
    }

    @Override
    public String getAttrName() {
        return "progressColor";
    }

    @Override
    public void skin() {
        ((ReaderProgressBar) view).setProgressColorRes(resId);
    }
}
