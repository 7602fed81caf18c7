/*
 * Comic detail header built on BaseHeaderView. It sets the cart button's visibility once, at
 * construction, and exposes click hooks for share and cart.
 */
package com.weltetia.app.reader.bookdetail.comics.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weltetia.app.reader.bookdetail.base.BaseHeaderView;
import com.weltetia.app.reader.data.account.UserManager;

public class ComicsDetailHeaderView extends BaseHeaderView {

  public ComicsDetailHeaderView(@NonNull Context context)
  {
    super(context);
    updateButtonVisibility();
  }

  public ComicsDetailHeaderView(@NonNull Context context, @Nullable AttributeSet attrs)
  {
    super(context, attrs);
    updateButtonVisibility();
  }

  /**
   * Team users get no cart button, other users see it, and the count text stays hidden in both
   * cases. Only the constructors call this, so a later change of user type needs a new view.
   */
  private void updateButtonVisibility()
  {
    if (UserManager.getInstance().isTeamUser())
    {
      this.payCarButton.setVisibility(View.GONE);
      this.payNumText.setVisibility(View.GONE);
      return;
    }
    this.payCarButton.setVisibility(View.VISIBLE);
    this.payNumText.setVisibility(View.GONE);
  }

  public void setShareBookListener(View.OnClickListener listener)
  {
    this.shareButton.setOnClickListener(listener); }

  /**
   * One listener serves both the button and the count text, so a tap on either acts the same.
   */
  public void setShoppingCarListener(View.OnClickListener listener) {
    this.payCarButton.setOnClickListener(listener);
    this.payNumText.setOnClickListener(listener);
  }

}
