/*
 * Sets up the comic detail page's bottom bar, inherited from BasePaymentView, from a
 * BookDetailInfoEntity. setPaymentShoppingCar chooses the buy and cart buttons and the read
 * button's colours and label. setPaymentView calls it, then widens the add-to-shelf text when both
 * buttons ended up hidden.
 */
package com.weltetia.app.reader.bookdetail.comics.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.weltetia.app.reader.bookdetail.base.BasePaymentView;
import com.weltetia.app.reader.bookdetail.entity.BookDetailInfoEntity;
import com.weltetia.app.reader.data.account.UserManager;

public class ComicsDetailPaymentView extends BasePaymentView {
  public ComicsDetailPaymentView(Context context)
  {
    super(context);
  }

  public ComicsDetailPaymentView(Context context, @Nullable AttributeSet attrs)
  {
    super(context, attrs);
  }

  public void setPaymentShoppingCar(BookDetailInfoEntity entity)
  {
    // buyType 1 books and team users get no buy or cart button, only the plain read button, and
    // the return skips everything after.
    if ((entity.getBuyType() == 1) || (UserManager.getInstance().isTeamUser()))
    {
      this.payButton.setVisibility(View.GONE);
      this.joinShoppingCarText.setVisibility(View.GONE);
      // These three colour ints form the plain read style used in every "立即阅读" branch below. The
      // VIP branch uses its own set of three.
      this.readLayout.setBackgroundColor(-1098692);
      this.readProgressBar.setProgressBackgroundColor(-549475);
      this.readProgressBar.setProgressColor(-1098692);
      this.readText.setText("立即阅读");
      return;
    }
    // A paid book that is already bought shows a disabled "已购买" button and no cart.
    if ((!entity.getFreeBook()) && (entity.isAlreadyBuy()))
    {
      this.payButton.setVisibility(View.VISIBLE);
      this.payButton.setEnabled(false);
      this.payButton.setText("已购买");
      this.joinShoppingCarText.setVisibility(View.GONE);
    }
    else if ((entity.getStatus() != 2) && (entity.isCanBuy()))
    {
      this.payButton.setVisibility(View.VISIBLE);
      this.payButton.setEnabled(true);
      this.payButton.setText("立即购买");
      this.joinShoppingCarText.setVisibility(View.VISIBLE);
      if (entity.isAddCart())
      {
        this.joinShoppingCarText.setEnabled(false);
        this.joinShoppingCarText.setText("已加购物车");
      }
      else
      {
        this.joinShoppingCarText.setEnabled(true);
        this.joinShoppingCarText.setText("加入购物车");
      }
    }
    else
    {
      this.payButton.setVisibility(View.GONE);
      this.joinShoppingCarText.setVisibility(View.GONE);
    }
    // The read button says "VIP免费读" only for a non-team VIP user on a free-joyread book that is
    // neither free nor bought. Every other case gets "立即阅读".
    if ((!UserManager.getInstance().isTeamUser()) && (!entity.isFreeBook()) && (!entity.isAlreadyBuy()))
    {
      if ((UserManager.getInstance().isVip()) && (entity.isFreeJoyread()))
      {
        this.readLayout.setBackgroundColor(-1986739);
        this.readProgressBar.setProgressBackgroundColor(-993370);
        this.readProgressBar.setProgressColor(-1986739);
        this.readText.setText("VIP免费读");
      }
      else
      {
        this.readLayout.setBackgroundColor(-1098692);
        this.readProgressBar.setProgressBackgroundColor(-549475);
        this.readProgressBar.setProgressColor(-1098692);
        this.readText.setText("立即阅读");
      }
    }
    else
    {
      this.readLayout.setBackgroundColor(-1098692);
      this.readProgressBar.setProgressBackgroundColor(-549475);
      this.readProgressBar.setProgressColor(-1098692);
      this.readText.setText("立即阅读");
    }
  }

  public void setPaymentView(BookDetailInfoEntity entity)
  {
    setPaymentShoppingCar(entity);
    // This check reads the visibility just set above, so it must run after setPaymentShoppingCar.
    // Weight 2 then widens the shelf text within its LinearLayout.
    if ((this.payButton.getVisibility() == View.GONE) && (this.joinShoppingCarText.getVisibility() == View.GONE))
    {
      LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)this.joinShelfText.getLayoutParams();
      layoutParams.weight = 2.0F;
      this.joinShelfText.setLayoutParams(layoutParams);
    }
  }

}
