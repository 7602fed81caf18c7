/*
 * Draws a light divider, whose thickness comes from a dimension resource, under RecyclerView items
 * and reserves bottom space for it. getItemOffsets sets each item's bottom offset. onDraw paints a
 * rectangle across the padded width at each child's bottom edge.
 */
package com.weltetia.app.reader.psersonalcenter.company;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.weltetia.app.reader.psersonalcenter.R;

public class ItemDecoration extends RecyclerView.ItemDecoration {
    private Paint dividerPaint = new Paint();
    private int dividerHeight = 1;//分割线宽度

    public ItemDecoration(Context context) {
        dividerPaint.setColor(Color.argb(255, 238, 236, 232));
        dividerPaint.setAntiAlias(true);
        // The dimension is truncated to whole pixels and replaces the default of 1.
        dividerHeight = (int) context.getResources().getDimension(R.dimen.line);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.set(0, 0, 0, dividerHeight);
        outRect.bottom = outRect.bottom + dividerHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int childCount = parent.getChildCount();
        Rect rect = new Rect();
        rect.left = parent.getPaddingLeft();//rect的左坐标
        rect.right = parent.getWidth() - parent.getPaddingRight();//rect的右坐标
        // Stops one short, so the last visible child gets no divider; with 5 children on screen, 4
        // are drawn.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            rect.top = child.getBottom();
            rect.bottom = child.getBottom() + dividerHeight;
            c.drawRect(rect, dividerPaint); //画分割线
        }
    }
}
