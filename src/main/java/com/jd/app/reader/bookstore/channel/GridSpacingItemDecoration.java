/*
 * Sets the spacing around each grid cell so that the columns share a fixed total horizontal gap
 * evenly, plus a vertical gap between rows. With sections enabled, the header and section counts
 * map an adapter position to an index within its section, and header rows get no offsets. The
 * setters must be called before layout, because getItemOffsets reads the counts on each pass.
 */
package com.jd.app.reader.bookstore.channel;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int verticalSpacing;
    private int totalSpacing;
    private boolean includeEdge;

    // 第一个header的数量
    private int headerCount;

    private boolean sectionsEnabled;

    // 第一个section 的数量
    private int firstSectionCount;

    // 第二个header的数量
    private int secondHeaderCount;

    // 第二个section
    private int secondSectionCount;

    public GridSpacingItemDecoration(int spanCount, int verticalSpacing, int totalSpacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.verticalSpacing = verticalSpacing;
        this.totalSpacing = totalSpacing;
        this.includeEdge = includeEdge;
    }

    public void setSectionsEnabled(boolean enabled) {
        sectionsEnabled = enabled;
    }

    public void setFirstSectionCount(int firstSectionCount) {
        this.firstSectionCount = firstSectionCount;
    }

    public void setSecondHeaderCount(int secondHeaderCount) {
        this.secondHeaderCount = secondHeaderCount;
    }

    public void setSecondSectionCount(int secondSectionCount) {
        this.secondSectionCount = secondSectionCount;
    }


    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // With sections enabled, the first section's cells are re-indexed from 0, and so are the
        // second section's. The headers, and any positions after the second section, return with
        // no offsets.
        int position = parent.getChildAdapterPosition(view);

        if (sectionsEnabled) {
            // 分区模式下只给两个section内的item设置间距，标头不处理
            if (position >= headerCount&&
                    position < headerCount + firstSectionCount) {
                position -= headerCount;
            } else if (position < headerCount + firstSectionCount + secondHeaderCount ||
                    position >= headerCount + firstSectionCount + secondHeaderCount + secondSectionCount) {
                return;
            } else {
                position = position - headerCount - firstSectionCount - secondHeaderCount;
            }
        }


        // The column comes from the section-local index, so each section starts at column 0.
        int column = position % spanCount;
        if (includeEdge) {
            // With the edge included, spans 4 and total 40 give column 0 left 40 / right 10 and
            // column 1 left 30 / right 20, so each column gets 50 in total.
            outRect.left = totalSpacing - column * totalSpacing / spanCount;
            outRect.right = (column + 1) * totalSpacing / spanCount;
            // Only the first row gets a top gap; every row gets a bottom gap.
            if (position < spanCount) {
                outRect.top = verticalSpacing;
            }
            outRect.bottom = verticalSpacing;
        } else {
            // Without the edge, spans 4 and total 40 give column 0 left 0 / right 30 and column 1
            // left 10 / right 20; there is no outer margin, and only rows after the first get a
            // top gap.
            outRect.left = column * totalSpacing / spanCount;
            outRect.right = totalSpacing - (column + 1) * totalSpacing / spanCount;
            if (position >= spanCount) {
                outRect.top = verticalSpacing;
            }
        }
    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }
}
