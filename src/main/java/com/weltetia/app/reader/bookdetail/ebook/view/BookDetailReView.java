/*
 * Uses BaseReView unchanged, except that both constructors hide its write button right after the
 * base constructor has run.
 */
package com.weltetia.app.reader.bookdetail.ebook.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weltetia.app.reader.bookdetail.base.BaseReView;

public class BookDetailReView extends BaseReView {

    public BookDetailReView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public BookDetailReView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        writeButton.setVisibility(GONE);
    }
}
