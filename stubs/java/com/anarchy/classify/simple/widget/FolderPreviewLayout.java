// Stand-in for the Classify library (com.anarchy.classify): the 2 x 2 preview of a folder's first children inside a main-grid cell; the adapter fills it through a(ViewGroup, View, int, int).
package com.anarchy.classify.simple.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FolderPreviewLayout extends ViewGroup {

    public static final int MAX_CHILDREN = 4;

    public FolderPreviewLayout(Context context) {
        super(context);
    }

    public FolderPreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / 2;
        int cellHeight = (height - getPaddingTop() - getPaddingBottom()) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(Math.max(0, cellWidth), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, cellHeight), MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = getPaddingLeft() + (i % 2) * child.getMeasuredWidth();
            int top = getPaddingTop() + (i / 2) * child.getMeasuredHeight();
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
