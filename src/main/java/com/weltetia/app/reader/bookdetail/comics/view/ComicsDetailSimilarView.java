/*
 * Comic detail similar-books section with no logic of its own. Both constructors hand the context,
 * and the attributes when inflated from XML, straight to BaseSimilarView.
 */
package com.weltetia.app.reader.bookdetail.comics.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weltetia.app.reader.bookdetail.base.BaseSimilarView;

public class ComicsDetailSimilarView extends BaseSimilarView {
  public ComicsDetailSimilarView(@NonNull Context context)
  {
    super(context);
  }

  public ComicsDetailSimilarView(@NonNull Context context, @Nullable AttributeSet attrs)
  {
    super(context, attrs);
  }
}
