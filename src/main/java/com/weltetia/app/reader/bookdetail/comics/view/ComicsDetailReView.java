/*
 * Comment section for the comic detail page. Both constructors set the section title to "评论" and
 * enable the write-review control inherited from BaseReView.
 */
package com.weltetia.app.reader.bookdetail.comics.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weltetia.app.reader.bookdetail.base.BaseReView;
import com.weltetia.app.reader.tools.util.ViewUtils;

public class ComicsDetailReView extends BaseReView {
  /**
   * Each constructor repeats the same two calls, so a change to one must be copied to the other.
   */
  public ComicsDetailReView(@NonNull Context context)
  {
    super(context);
    setDetailReviewTitle("评论");
    ViewUtils.setViewEnabled(getDetailReviewWrite(), true);
  }

  public ComicsDetailReView(@NonNull Context context, @Nullable AttributeSet attrs)
  {
    super(context, attrs);
    setDetailReviewTitle("评论");
    ViewUtils.setViewEnabled(getDetailReviewWrite(), true);
  }
}
