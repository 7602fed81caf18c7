package com.weltetia.app.reader.res.skin.attr;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * One skinnable attribute of one view. SkinManager reads the attribute named by getSpaceName and
 * getAttrName from the layout, resolves the skin's variant of the resource it names into resId,
 * and calls skin to apply it.
 */
public abstract class BaseAttr {

    public static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";

    protected final View view;
    protected int resId;

    public BaseAttr(View view) {
        this.view = view;
    }

    public String getSpaceName() {
        return ANDROID_NAMESPACE;
    }

    public abstract String getAttrName();

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }

    public abstract void skin();

    protected Resources getResources() {
        return view.getResources();
    }

    /** The resource as a drawable; a colour resource gives a colour drawable. */
    protected Drawable getDrawable() {
        return ContextCompat.getDrawable(view.getContext(), resId);
    }

    protected boolean isColor() {
        return "color".equals(getResources().getResourceTypeName(resId));
    }
}
