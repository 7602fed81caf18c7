package com.jd.read.engine.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Pads the first item of a list so the list starts at a given point.
 */
public class PaddingItemDecoration extends androidx.recyclerview.widget.RecyclerView.ItemDecoration {
    private final int firstOffset;
    private Drawable drawable;

    /**
     * The first item starts start + adjust pixels from the list's leading edge. A negative sum
     * counts the same distance from the other side, as a reversed list lays out from the bottom.
     */
    public PaddingItemDecoration(Context context, int start, int adjust) {
        this.firstOffset = Math.abs(start + adjust);
    }

    /**
     * Rows are separated by the drawable's height, and the drawable is drawn in that gap.
     */
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    private boolean isReversed(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        return manager instanceof LinearLayoutManager && ((LinearLayoutManager) manager).getReverseLayout();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        boolean reversed = isReversed(parent);
        int gap = drawable == null ? 0 : drawable.getIntrinsicHeight();
        int leading = position == 0 ? firstOffset : gap;
        if (reversed) {
            outRect.set(0, 0, 0, leading);
        } else {
            outRect.set(0, leading, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (drawable == null) {
            return;
        }
        boolean reversed = isReversed(parent);
        int gap = drawable.getIntrinsicHeight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) == 0) {
                continue;
            }
            int top = reversed ? child.getBottom() : child.getTop() - gap;
            drawable.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + gap);
            drawable.draw(c);
        }
    }
}
