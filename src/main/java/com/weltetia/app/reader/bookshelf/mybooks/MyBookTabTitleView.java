package com.weltetia.app.reader.bookshelf.mybooks;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A tab title of My books with its count of books; the chosen tab is bold and dark.
 */
public class MyBookTabTitleView extends AppCompatTextView implements IPagerTitleView {
    private CharSequence title = "";
    private int bubbleNumber;

    public MyBookTabTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        title = text == null ? "" : text;
        super.setText(label(), type);
    }

    public void setBubbleNumber(int number) {
        bubbleNumber = number;
        super.setText(label(), BufferType.NORMAL);
    }

    private CharSequence label() {
        return bubbleNumber > 0 ? title + " " + bubbleNumber : title;
    }

    public void setSelectedTab(int index, int count) {
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextColor(0xff272726);
    }

    public void setUnselectedTab(int index, int count) {
        setTypeface(Typeface.DEFAULT);
        setTextColor(0xff8a8a8a);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setSelectedTab(index, totalCount);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setUnselectedTab(index, totalCount);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }
}
