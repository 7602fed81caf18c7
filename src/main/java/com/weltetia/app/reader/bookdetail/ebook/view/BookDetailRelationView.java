package com.weltetia.app.reader.bookdetail.ebook.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weltetia.app.reader.bookdetail.base.BaseRelationView;

/**
 * @des 电子书详情页“相关有声书”板块
 */
public class BookDetailRelationView extends BaseRelationView {
    public BookDetailRelationView(@NonNull Context context) {
        super(context);
        setDetailRelationTitle("相关有声书");
        setRelationIsAudio(true);
    }

    public BookDetailRelationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setDetailRelationTitle("相关有声书");
        setRelationIsAudio(true);
    }
}
