/*
 * Audiobook detail synopsis block. Its two constructors only forward to BaseSummaryView, so all
 * its display logic is inherited from it.
 */
package com.weltetia.app.reader.bookdetail.audio.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weltetia.app.reader.bookdetail.base.BaseSummaryView;

/**
 * @des 有声书详情页“简介”板块
 */
public class AudioDetailSummaryView extends BaseSummaryView {
    public AudioDetailSummaryView(@NonNull Context context) {
        super(context);
    }

    public AudioDetailSummaryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
