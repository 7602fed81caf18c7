/*
 * Gives tag chips a fixed look in every constructor: 28-dimension height, horizontal-only padding,
 * centered text, and a background and text color from state selectors, with separate ink-mode
 * variants.
 */
package com.jd.app.reader.bookstore.sort.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.weltetia.app.reader.store.R;
import com.weltetia.app.reader.tools.util.DeviceUtils;

public class TagViewTextView extends AppCompatTextView{

    public TagViewTextView(Context context) {
        super(context);
        applyStyle();
    }

    public TagViewTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyStyle();
    }

    public TagViewTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStyle();
    }

    private void applyStyle() {
        // Called after super in each constructor, so these values replace any matching attributes
        // set in XML.
        setHeight(getResources().getDimensionPixelOffset(R.dimen.dimen_28));
        int padding = getResources().getDimensionPixelOffset(R.dimen.dimen_10);
        setPadding(padding, 0, padding, 0);
        if(DeviceUtils.isInkMode()) {
            setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_tag_view_bg_for_hx));
            setTextColor(getResources().getColorStateList(R.color.bookstore_tagview_text_color_for_hx));
        } else {
            setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_tag_view_bg));
            setTextColor(getResources().getColorStateList(R.color.bookstore_tagview_text_color));
        }
        setGravity(Gravity.CENTER);
        // The size is a raw pixel value taken from the sp_14 resource, so it is not scaled again
        // by the text-size unit.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_14));
    }


}
