/*
 * Draws a thin horizontal divider under each RecyclerView child except the last one laid out. It
 * uses an anti-aliased paint and a thickness read from the line dimension resource.
 */
package com.weltetia.app.reader.res.company;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.weltetia.app.reader.res.R;

public class ItemDecoration extends RecyclerView.ItemDecoration {
    private Paint dividerPaint = new Paint();
    private int dividerHeight = 1;

    public ItemDecoration(Context context) {
        dividerPaint.setColor(Color.argb(0xFF,0xEE,0xEC, 0xE8));
        dividerPaint.setAntiAlias(true);
        dividerHeight = (int) context.getResources().getDimension(R.dimen.line);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every item reserves space at its bottom. The set followed by += leaves twice the divider
        // height, so a 1px line gets a 2px gap.
        outRect.set(0, 0, 0, dividerHeight);
        outRect.bottom += dividerHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int cCount = parent.getChildCount();
        Rect rect = new Rect();
        // Each divider spans the parent's width inside its horizontal padding and starts at a
        // child's bottom edge.
        rect.left = parent.getPaddingLeft();
        rect.right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < cCount - 1; i++) {
            rect.top = parent.getChildAt(i).getBottom();
            rect.bottom = rect.top + dividerHeight;
            c.drawRect(rect, dividerPaint);
        }
    }
}
