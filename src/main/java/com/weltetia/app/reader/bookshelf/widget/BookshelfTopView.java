package com.weltetia.app.reader.bookshelf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The shelf's header (search, days read); BookShelfNestedScrollFrameLayout scrolls it away first.
 */
public class BookshelfTopView extends LinearLayout {

    public BookshelfTopView(Context context) {
        super(context);
    }

    public BookshelfTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
