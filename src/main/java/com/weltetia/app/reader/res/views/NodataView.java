/*
 * Shows an icon and text for an empty result, inflated from a shared layout; the two setters
 * override the layout's icon and text.
 */
package com.weltetia.app.reader.res.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.res.R;
import com.weltetia.app.reader.tools.util.StringUtil;

/**
 * Describe: 展示无数据时的布局
 */
public class NodataView extends RelativeLayout {

    View rootView;
    private ImageView iconView;
    private TextView textView;
    private Context context;

    public NodataView(Context context) {
        super(context);
        initView(context);
    }

    public NodataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NodataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        rootView = View.inflate(this.context, R.layout.common_nodata_layout, this);
        LinearLayout defaultLayout = rootView.findViewById(R.id.mDefaultLayout);
        iconView = rootView.findViewById(R.id.mDefaultIcon);
        textView = rootView.findViewById(R.id.mDefaultText);
    }

    /**
     * Ids of 0 or below are ignored, so the icon from the layout stays in place.
     */
    public void setImageResource(int resId){
        if (resId > 0){
            iconView.setBackgroundResource(resId);
        }
    }

    /**
     * Text that StringUtil.isEmpty rejects is ignored, leaving the layout's text in place.
     */
    public void setTextContent(String text){
        if (!StringUtil.isEmpty(text)){
            textView.setText(text);
        }
    }

}
