/*
 * Collapsible book summary block. setSummaryText hides the whole view for empty text. Otherwise it
 * renders the text as HTML and shows the expand arrow only when a width estimate says the text
 * runs past three lines. Clicking the arrow flips the expanded flag, which switches the text
 * between 3 and 30 max lines and swaps the arrow icon.
 */
package com.weltetia.app.reader.bookdetail.base;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.weltetia.app.reader.bookdetail.R;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.tools.util.ViewUtils;

abstract public class BaseSummaryView extends LinearLayout {

    protected TextView contentText;

    protected ImageView moreImage;

    /**
     * False means collapsed. The flag starts collapsed, and only the arrow click changes it.
     */
    private boolean expanded;

    public BaseSummaryView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public BaseSummaryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setBackgroundColor(context.getResources().getColor(R.color.white));
        setOrientation(LinearLayout.VERTICAL);
        View view = inflate(context, R.layout.detail_base_summary_layout, this);
        // The divider is added after inflation, so this 0.5dp border line sits below the summary
        // content.
        View divider = new View(context);
        divider.setBackgroundColor(context.getResources().getColor(R.color.border_line));
        LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                ScreenUtils.dip2px(context, 0.5f));
        addView(divider, params);

        contentText = view.findViewById(R.id.detail_summary_content);
        moreImage = view.findViewById(R.id.detail_summary_content_more);
        moreImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                {
                    if (expanded) {
                        contentText.setMaxLines(3);
                        moreImage.setImageResource(com.weltetia.app.reader.res.R.mipmap.icon_more_content);
                        expanded = false;
                    } else {
                        contentText.setMaxLines(30);
                        moreImage.setImageResource(com.weltetia.app.reader.res.R.mipmap.icon_more_content_up);
                        expanded = true;
                    }
                }
            }
        });
    }

    public void setSummaryText(String summary) {
        if (TextUtils.isEmpty(summary)) {
            ViewUtils.setVisible(BaseSummaryView.this, false);
        } else {
            ViewUtils.setVisible(BaseSummaryView.this, true);
            // Html.fromHtml turns the markup into styled text. The line estimate then measures the
            // plain text that results, not the raw tags.
            contentText.setText(Html.fromHtml(summary));
            Boolean isOverMaxline = exceedsMaxLines(contentText, 3);
            if (isOverMaxline) {
                moreImage.setVisibility(VISIBLE);
            } else {
                moreImage.setVisibility(GONE);
            }
        }
    }

    // 按文字总宽度估算是否超过 lineCount 行，超过才显示更多按钮
    private boolean exceedsMaxLines(TextView view, int lineCount) {
        // Example: on a 1080 px screen at 3 px per dp, each line counts as 1080 - 120 = 960 px. So
        // text wider than 2880 px, measured as one unbroken line, counts as more than three lines.
        Paint paint = view.getPaint();
        String text = view.getText().toString();
        float textWidth = paint.measureText(text);
        return textWidth > lineCount * (ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dip2px(getContext(), 40));
    }
}
