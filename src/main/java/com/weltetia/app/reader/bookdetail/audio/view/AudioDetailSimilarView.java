/*
 * Audiobook detail recommendation block with no members beyond its two constructors, which pass
 * straight to BaseSimilarView.
 */
package com.weltetia.app.reader.bookdetail.audio.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weltetia.app.reader.bookdetail.base.BaseSimilarView;

/**
 * @des 有声书详情页”推荐“板块
 */
public class AudioDetailSimilarView extends BaseSimilarView {
    public AudioDetailSimilarView(@NonNull Context context) {
        super(context);
    }

    public AudioDetailSimilarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
