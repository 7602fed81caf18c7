/*
 * Sets the spacing around each cell of a RecyclerView grid with a fixed number of columns. The
 * column comes from the adapter position, and the horizontal spacing is split so that every gap
 * between cells comes to `spacing` in total.
 */
package com.weltetia.app.reader.bookdetail.ItemDecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    // 要指定对应的列,没有做自适应的处理
    private int spanCount;
    private int spacing;
    private int topSpacing;
    private boolean includeEdge;// 是否包含边缘的间距

    public GridSpacingItemDecoration(int spanCount, int spacing, int topSpacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.topSpacing = topSpacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        // Assumes each item fills exactly one cell; with spanCount 3, position 7 lands in column
        // 1.
        int column = position % spanCount; // item column

        if (includeEdge) {
            // Worked example with spanCount 3 and spacing 30: columns 0, 1 and 2 get left 30, 20,
            // 10 and right 10, 20, 30. Each inner gap is 10+20 or 20+10 = 30, and each outer edge
            // is 30.
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            // The first row gets no top offset from here, so topSpacing only separates rows.
            if (position >= spanCount) {
                outRect.top = topSpacing; // item top
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // With the same numbers, left is 0, 10, 20 and right is 20, 10, 0. The outer edges are
            // 0 and the inner gaps still total 30.
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) *((1f /    spanCount) * spacing)
            if (position >= spanCount) {
                outRect.top = topSpacing; // item top
            }
        }
    }

}
