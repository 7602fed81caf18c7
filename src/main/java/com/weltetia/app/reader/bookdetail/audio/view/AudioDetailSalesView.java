/*
 * Audiobook detail best-seller block. Both constructors only pass through to BaseBookSalesView,
 * from which all its behavior is inherited.
 */
package com.weltetia.app.reader.bookdetail.audio.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.weltetia.app.reader.bookdetail.base.BaseBookSalesView;

/**
 * @des 有声书详情页”热卖“板块
 */
public class AudioDetailSalesView extends BaseBookSalesView {

    public AudioDetailSalesView(@NonNull Context context) {
        super(context);
    }

    public AudioDetailSalesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
