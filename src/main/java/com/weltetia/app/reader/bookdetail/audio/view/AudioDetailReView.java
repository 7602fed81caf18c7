/*
 * Audiobook detail comment block built on BaseReView. Each constructor titles it as comments and
 * enables the write-review entry, so both inflation paths give the same setup.
 */
package com.weltetia.app.reader.bookdetail.audio.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weltetia.app.reader.bookdetail.base.BaseReView;
import com.weltetia.app.reader.tools.util.ViewUtils;

/**
 * @des 有声书详情页”评论“板块
 */
public class AudioDetailReView extends BaseReView {

    public AudioDetailReView(@NonNull Context context) {
        super(context);
        setDetailReviewTitle("评论");
        ViewUtils.setViewEnabled(getDetailReviewWrite(),true);
    }

    public AudioDetailReView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setDetailReviewTitle("评论");
        ViewUtils.setViewEnabled(getDetailReviewWrite(),true);
    }
}
