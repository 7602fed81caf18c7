/*
 * Lays out the recommendation strip as a vertically centred row with 15dp horizontal padding on a
 * transparent background. It inflates its layout into itself and keeps the recommend and remind
 * containers and their texts as protected fields, for subclasses to fill and show or hide.
 */
package com.weltetia.app.reader.bookdetail.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.weltetia.app.reader.bookdetail.R;
import com.weltetia.app.reader.tools.util.ScreenUtils;

public class BaseBookRecommendView extends LinearLayout {
    protected TextView recommendText;
    protected TextView remindText;
    protected RelativeLayout recommendLayout;
    protected RelativeLayout remindLayout;

    public BaseBookRecommendView(Context context) {
        super(context);
        initViews(context);
    }

    public BaseBookRecommendView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context){
        setBackgroundColor(context.getResources().getColor(R.color.transparent));
        // 15dp is converted to pixels for the current screen density, because setPadding takes
        // pixels; the top and bottom padding stay at zero.
        final int padding = ScreenUtils.dip2px(context, 15.0F);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(padding, 0, padding, 0);
        // Inflating into this attaches the layout's children to the strip, so the padding and
        // gravity set above apply to them.
        View view = LayoutInflater.from(context).inflate(R.layout.detail_book_recommend_layout, this);
        recommendLayout = (RelativeLayout) view.findViewById(R.id.book_detail_tob_recommend_layout);
        recommendText = (TextView) view.findViewById(R.id.book_detail_tob_recommend_text);
        remindLayout = (RelativeLayout) view.findViewById(R.id.book_detail_tob_recommend_remind_layout);
        remindText = (TextView) view.findViewById(R.id.book_detail_tob_recommend_remind_text);
    }

}
