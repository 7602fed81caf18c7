package com.jd.app.reader.login.campus.indexbar.suspension;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.app.reader.login.campus.entity.SchoolBean;
import com.jd.app.reader.login.campus.indexbar.widget.IndexBar;

import java.util.List;

/**
 * Draws the index letter as a title above the first school of each letter, and keeps the current
 * letter's title pinned at the top of the list.
 */
public class SuspensionDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int titleHeight;
    private final int padding;
    private List<SchoolBean> datas;
    private int headerViewCount;
    private int titleBgColor = Color.LTGRAY;
    private int titleFontColor = Color.DKGRAY;

    public SuspensionDecoration(Context context, List<SchoolBean> datas) {
        this.datas = datas;
        float density = context.getResources().getDisplayMetrics().density;
        titleHeight = (int) (30 * density);
        padding = (int) (16 * density);
        paint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public SuspensionDecoration setHeaderViewCount(int count) {
        this.headerViewCount = count;
        return this;
    }

    public SuspensionDecoration setTitleBgColor(int color) {
        this.titleBgColor = color;
        return this;
    }

    public SuspensionDecoration setTitleFontColor(int color) {
        this.titleFontColor = color;
        return this;
    }

    public SuspensionDecoration setData(List<SchoolBean> datas) {
        this.datas = datas;
        return this;
    }

    private String letterAt(int position) {
        int index = position - headerViewCount;
        return datas == null || index < 0 || index >= datas.size() ? null : IndexBar.letterOf(datas.get(index).getName());
    }

    private boolean startsGroup(int position) {
        String letter = letterAt(position);
        return letter != null && (position - headerViewCount == 0 || !letter.equals(letterAt(position - 1)));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(0, startsGroup(position) ? titleHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (startsGroup(position)) {
                drawTitle(c, parent, child.getTop() - titleHeight, letterAt(position));
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        String letter = letterAt(parent.getChildAdapterPosition(parent.getChildAt(0)));
        if (letter != null) {
            drawTitle(c, parent, parent.getPaddingTop(), letter);
        }
    }

    private void drawTitle(Canvas c, RecyclerView parent, int top, String letter) {
        paint.setColor(titleBgColor);
        c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + titleHeight, paint);
        paint.setColor(titleFontColor);
        c.drawText(letter, parent.getPaddingLeft() + padding, top + titleHeight / 2f + paint.getTextSize() / 3, paint);
    }
}
