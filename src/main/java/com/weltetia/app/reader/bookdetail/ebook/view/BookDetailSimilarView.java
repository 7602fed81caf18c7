package com.weltetia.app.reader.bookdetail.ebook.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weltetia.app.reader.bookdetail.base.BaseSimilarView;

/**
 * @des 电子书详情页“推荐”板块
 */
public class BookDetailSimilarView extends BaseSimilarView {
    public BookDetailSimilarView(@NonNull Context context) {
        super(context);
    }

    public BookDetailSimilarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
