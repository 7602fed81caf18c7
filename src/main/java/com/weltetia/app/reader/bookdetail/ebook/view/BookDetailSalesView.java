package com.weltetia.app.reader.bookdetail.ebook.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weltetia.app.reader.bookdetail.base.BaseBookSalesView;

/**
 * @des 电子书详情页“热卖”板块
 */
public class BookDetailSalesView extends BaseBookSalesView {
    public BookDetailSalesView(@NonNull Context context) {
        super(context);
    }

    public BookDetailSalesView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
