/*
 * Audiobook detail block for related e-books built on BaseRelationView. Each constructor sets that
 * title and calls setRelationIsAudio with false, so both inflation paths match.
 */
package com.weltetia.app.reader.bookdetail.audio.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weltetia.app.reader.bookdetail.base.BaseRelationView;

/**
 * @des 有声书详情页“相关电子书”板块
 */
public class AudioDetailRelationView extends BaseRelationView {

    public AudioDetailRelationView(@NonNull Context context) {
        super(context);
        setDetailRelationTitle("相关电子书");
        setRelationIsAudio(false);
    }

    public AudioDetailRelationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setDetailRelationTitle("相关电子书");
        setRelationIsAudio(false);
    }
}
