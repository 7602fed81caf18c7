/*
 * Reserves a 2-pixel strip below each RecyclerView item to hold a separator, with fixed left and
 * right insets. When skipLast is set, the item at the last position gets no strip.
 */
package com.weltetia.app.reader.bookdetail.ItemDecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SeparatorItemDecoration extends RecyclerView.ItemDecoration {
    /*分割线*/
    private int itemCount;

    private boolean skipLast;// 跳过最后一个项目绘制分割线

    private int leftSpacing;

    private int rightSpacing;

    public SeparatorItemDecoration(int itemCount, boolean skipLast, int leftSpacing, int rightSpacing) {
        this.itemCount = itemCount;
        this.skipLast = skipLast;
        this.leftSpacing = leftSpacing;
        this.rightSpacing = rightSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if(skipLast){
            // itemCount is fixed at construction. The last item is found by comparing against that
            // stored count, not against the adapter's current size, so it must be updated if the
            // list length changes.
            if(position != itemCount -1){
                /*不是最后一个就绘制分割线*/
                outRect.set(leftSpacing, 0, rightSpacing, 2);
            }else {
                /*是最后一个就不绘制分割线*/
                outRect.set(leftSpacing, 0, rightSpacing, 0);
            }
        }else {
            // Without skipLast, the last item also keeps its 2-pixel bottom strip.
            outRect.set(leftSpacing, 0, rightSpacing, 2);
        }

    }
}
