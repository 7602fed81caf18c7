/*
 * Comic detail sales section that adds nothing to BaseBookSalesView. Both constructors pass
 * straight to the base class, so all its behaviour comes from there.
 */
package com.weltetia.app.reader.bookdetail.comics.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.weltetia.app.reader.bookdetail.base.BaseBookSalesView;

public class ComicsDetailSalesView extends BaseBookSalesView {
  public ComicsDetailSalesView(@NonNull Context context)
  {
    super(context);
  }

  public ComicsDetailSalesView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
}
