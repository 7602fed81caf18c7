package com.weltetia.app.reader.bookshelf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridLayout;

/**
 * The two-column grid of a folder's first covers in the move-to-folder sheet.
 */
public class IReaderGridLayout extends GridLayout {

    public IReaderGridLayout(Context context) {
        this(context, null);
    }

    public IReaderGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(2);
    }
}
