package com.weltetia.app.reader.bookdetail.ebook.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weltetia.app.reader.bookdetail.base.BaseSummaryView;

/**
 * @des 电子书详情页“简介”板块
 */
public class BookDetailSummaryView extends BaseSummaryView {
    public BookDetailSummaryView(@NonNull Context context) {
        super(context);
    }

    public BookDetailSummaryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
