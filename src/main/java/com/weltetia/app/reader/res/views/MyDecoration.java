/*
 * Draws a divider drawable between RecyclerView items, below each item in a vertical list or to
 * the right of each item in a horizontal one. getItemOffsets reserves the room and onDraw paints
 * into it, both choosing by the orientation validated in the constructor.
 */
package com.weltetia.app.reader.res.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.weltetia.app.reader.res.R;

/**
 * Describe: 自定义分割线
 */

public class MyDecoration extends RecyclerView.ItemDecoration {

    /**
     * Looked up in the constructor with obtainStyledAttributes; index 0 of the result matches this
     * single entry.
     */
    public static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private Drawable divider;
    private int orientation;
    /**
     * Inset added to the parent's left padding for vertical dividers only.
     */
    private int dividerMargin;

    public MyDecoration(Context context, int orientation) {

        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        divider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
        setOrientation(orientation);
        dividerMargin = context.getResources().getDimensionPixelSize(R.dimen.default_margin20dp);

        divider = context.getResources().getDrawable(R.drawable.custom_divider_bg);

    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        if (orientation == RecyclerView.HORIZONTAL)
            drawHorizontal(c, parent, state);
        else
            drawVertical(c, parent, state);
    }

    /**
     * Only attached children are drawn over, and the loop stops one short so the last one gets no
     * line, though getItemOffsets still reserves space under it; with no children the bound is -1
     * and nothing is drawn. Example: a child with bottom 200, bottom margin 0 and a 2-pixel
     * drawable gets a divider from y 200 to 202.
     */
    public void drawVertical(Canvas c, RecyclerView parent, RecyclerView.State state) {

        final int left = parent.getPaddingLeft() + dividerMargin;
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childSize = parent.getChildCount() - 1;
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);

            final ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + layoutParams.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);

        }
    }

    /**
     * Unlike drawVertical, every attached child including the last gets a divider, spanning the
     * parent's height inside its top and bottom padding.
     */
    public void drawHorizontal(Canvas c, RecyclerView parent, RecyclerView.State state) {

        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);

            final ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + layoutParams.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);

        }
    }

    /**
     * Reserves the drawable's intrinsic width or height on the right or bottom of every item, the
     * space the draw methods fill.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == RecyclerView.HORIZONTAL)
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        else
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
    }

    /**
     * Accepts only RecyclerView.HORIZONTAL or VERTICAL; any other value throws before the field
     * changes.
     */
    public void setOrientation(int orientation) {
        if (orientation != RecyclerView.HORIZONTAL && orientation != RecyclerView.VERTICAL)
            throw new IllegalArgumentException("invalid orientation");

        this.orientation = orientation;
    }
}
