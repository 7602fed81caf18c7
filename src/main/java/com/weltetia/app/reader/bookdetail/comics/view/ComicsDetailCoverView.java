/*
 * Fills the comic cover block of a detail page, using views inherited from BaseCoverView, from a
 * BookDetailInfoEntity. setComicsCoverInfo writes the name and rating, then calls setComicsPrice.
 * That method picks one of three layouts: an off-shelf notice, a per-chapter price with serial
 * status, or a whole-book price with VIP hints. Both price layouts end in showLimitFreeTime, which
 * runs a countdown view and hides it when the countdown finishes, unless the host activity is
 * already destroyed.
 */
package com.weltetia.app.reader.bookdetail.comics.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weltetia.app.reader.bookdetail.R;
import com.weltetia.app.reader.bookdetail.base.BaseCoverView;
import com.weltetia.app.reader.bookdetail.comment.limitfree.LimitFreeTimeView;
import com.weltetia.app.reader.bookdetail.entity.BookDetailInfoEntity;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.util.DateUtils;
import com.weltetia.app.reader.tools.util.StringUtil;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.PageKeys;

import java.util.Date;

public class ComicsDetailCoverView extends BaseCoverView {

  public ComicsDetailCoverView(@NonNull Context context)
  {
    super(context);
  }

  public ComicsDetailCoverView(@NonNull Context context, @Nullable AttributeSet attrs)
  {
    super(context, attrs);
  }

  /**
   * Hides the given countdown view unless the book is limit-free and not already free. Otherwise
   * it starts the countdown and hides the view when the countdown ends.
   */
  private void showLimitFreeTime(BookDetailInfoEntity entity, final LimitFreeTimeView limitFreeTimeView)
  {
    if ((entity.getFreeBook()) || (!entity.isLimitFree()))
    {
      limitFreeTimeView.setVisibility(View.GONE);
      return;
    }
    long restTime = entity.getLimitFreeRestTime();
    // Too little time left hides the view instead of counting down: 60000 hides it, while 60001
    // starts the countdown.
    if (restTime <= 60000L)
    {
      limitFreeTimeView.setVisibility(View.GONE);
      return;
    }
    limitFreeTimeView.setVisibility(View.VISIBLE);
    limitFreeTimeView.startCountdown(restTime);
    limitFreeTimeView.setLimitFreeListener(new LimitFreeTimeView.LimitFreeListener()
    {
      @Override
      public void onCountdownFinished()
      {
        Context context = ComicsDetailCoverView.this.getContext();
        // The callback can fire after the page is gone, so a destroyed BaseActivity host is left
        // untouched. Any other context always hides the view.
        if ((context instanceof BaseActivity) && (((BaseActivity)context).isActivityDestroyed()))
          return;
        limitFreeTimeView.setVisibility(View.GONE);
      }
    });
  }

  private void setComicsPrice(BookDetailInfoEntity entity)
  {
    // The per-chapter countdown view is hidden first. Only the buyType 1 branch below can show it
    // again, through showLimitFreeTime.
    this.branchLimitFreeTimeText.setVisibility(View.GONE);
    // The book counts as off-shelf when status is not 1, or when it can neither be bought nor is
    // free. For example, status 1 with canBuy false and freeBook true still counts as on sale.
    if ((entity.getStatus() != 1) || ((!entity.getCanBuy()) && (!entity.getFreeBook())))
    {
      this.branchPurchaseLayout.setVisibility(View.GONE);
      this.purchaseStatusText.setVisibility(View.GONE);
      this.fullPurchaseLayout.setVisibility(View.GONE);
      this.vipMark.setVisibility(View.GONE);
      this.fullPurchaseVipText.setVisibility(View.VISIBLE);
      this.fullPurchaseVipText.setText("此书已下架");
      return;
    }
    // buyType 1 shows a per-chapter price, built from getJdPrice through
    // comics_book_price_chapter_format, plus serial status text.
    if (entity.getBuyType() == 1)
    {
      this.branchPurchaseLayout.setVisibility(View.VISIBLE);
      this.purchaseStatusText.setVisibility(View.VISIBLE);
      this.fullPurchaseLayout.setVisibility(View.GONE);
      this.fullPurchaseVipText.setVisibility(View.GONE);
      this.vipMark.setVisibility(View.GONE);
      String priceText = String.format(BaseApplication.getBaseApplication().getResources().getString(R.string.comics_book_price_chapter_format), new Object[] { String.valueOf(entity.getJdPrice()) });
      this.branchPurchasePrice.setText(priceText);
      // Status 1 shows the last update time when modified is positive, else "连载中". Status 2 shows
      // "已完结", and any other status leaves the previous text in place.
      if (entity.getNetBookStatus() == 1)
      {
        if (entity.getModified() > 0L)
          this.purchaseStatusText.setText("更新于 " + DateUtils.formatDateMinute(new Date(entity.getModified())));
        else
          this.purchaseStatusText.setText("连载中");
      }
      else if (entity.getNetBookStatus() == 2)
      {
        this.purchaseStatusText.setText("已完结");
      }
      showLimitFreeTime(entity, this.branchLimitFreeTimeText);
      return;
    }
    this.branchPurchaseLayout.setVisibility(View.GONE);
    this.purchaseStatusText.setVisibility(View.GONE);
    this.fullPurchaseLayout.setVisibility(View.VISIBLE);
    // The VIP mark follows the free-joyread flag alone, whatever the user's membership.
    this.vipMark.setVisibility(entity.getFreeJoyread() ? View.VISIBLE : View.GONE);
    this.purchaseStatusText.setVisibility(View.GONE);
    boolean isVip = UserManager.getInstance().isVip();
    // Only non-VIP users on a free-joyread book see the VIP hint. Tapping it opens the VIP details
    // page in a web view.
    if ((!isVip) && (entity.getFreeJoyread()))
    {
      this.fullPurchaseVipText.setVisibility(View.VISIBLE);
      this.fullPurchaseVipText.setText(R.string.bookdetail_no_joyread_vip_des_str);
      this.fullPurchaseVipText.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          Bundle bundle = new Bundle();
          bundle.putString("url", ApiUrls.vipDetailsUrl);
          bundle.putString("webViewMarkTag", PageKeys.vipDetailsPage);
          Context context = ComicsDetailCoverView.this.getContext();
          // Starting the web view needs an Activity, so from any other context the tap does
          // nothing.
          if ((context instanceof Activity))
            ActivityLauncher.startActivity((Activity)context, ActivityTag.JD_WEBVIEW_ACTIVITY, bundle);
        }
      });
    }
    else
    {
      this.fullPurchaseVipText.setVisibility(View.GONE);
    }
    // The price branches are checked in order: promotion, then VIP free read, then free book, then
    // a positive jdPrice. A promoted free book therefore shows the promotion prices.
    if (entity.getIsPromotion())
    {
      this.fullPurchaseDiscountText.setVisibility(View.GONE);
      this.fullPurchaseDiscountPriceText.setVisibility(View.VISIBLE);
      this.fullPurchaseDiscountPriceText.setTextColor(getResources().getColor(R.color.main_text_color));
      // formatPrice receives the price with the unit already appended.
      this.fullPurchaseDiscountPriceText.setText(StringUtil.formatPrice(entity.getJdPrice() + "阅豆"));
      this.fullPurchaseOriginalPriceText.setVisibility(View.VISIBLE);
      this.fullPurchaseOriginalPriceText.setTextColor(getResources().getColor(R.color.sub_text_color));
      this.fullPurchaseOriginalPriceText.setText(StringUtil.formatPrice(entity.getPrice() + "阅豆"));
      // strike through the original price
      TextPaint originalPricePaint = this.fullPurchaseOriginalPriceText.getPaint();
      // OR-ing the strike-through flag in keeps the other flags already set.
      originalPricePaint.setFlags(originalPricePaint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }
    else if ((entity.getFreeJoyread()) && (isVip))
    {
      this.fullPurchaseDiscountText.setVisibility(View.GONE);
      this.fullPurchaseDiscountPriceText.setVisibility(View.GONE);
      this.fullPurchaseOriginalPriceText.setVisibility(View.VISIBLE);
      this.fullPurchaseOriginalPriceText.setTextColor(getResources().getColor(R.color.main_text_color));
      this.fullPurchaseOriginalPriceText.setText(StringUtil.formatPrice(entity.getJdPrice() + "阅豆"));
    }
    else if (entity.getFreeBook())
    {
      this.fullPurchaseDiscountText.setVisibility(View.GONE);
      this.fullPurchaseDiscountPriceText.setVisibility(View.GONE);
      this.fullPurchaseOriginalPriceText.setVisibility(View.VISIBLE);
      this.fullPurchaseOriginalPriceText.setTextColor(getResources().getColor(R.color.main_text_color));
      this.fullPurchaseOriginalPriceText.setText("免费");
    }
    else if (entity.getJdPrice() > 0)
    {
      this.fullPurchaseDiscountText.setVisibility(View.GONE);
      this.fullPurchaseDiscountPriceText.setVisibility(View.GONE);
      this.fullPurchaseOriginalPriceText.setVisibility(View.VISIBLE);
      this.fullPurchaseOriginalPriceText.setTextColor(getResources().getColor(R.color.main_text_color));
      this.fullPurchaseOriginalPriceText.setText(StringUtil.formatPrice(entity.getJdPrice() + "阅豆"));
    }
    else
    {
      // With no price to show, the price texts keep whatever state an earlier call left them in.
      this.fullPurchaseLayout.setVisibility(View.VISIBLE);
    }
    // Whole-book layouts use the public countdown view, not the per-chapter one.
    showLimitFreeTime(entity, this.publicLimitFreeTimeText);
  }

  public void setComicsCoverInfo(BookDetailInfoEntity entity)
  {
    // The play count is written to audioMark, which is hidden again before this method ends.
    this.audioMark.setText(entity.getPlayCount());
    this.nameText.setText(entity.getName());
    // getStar decides whether a rating shows, while getStarNew supplies its value. The bar gets
    // half of that value, e.g. 8.6 gives 4.3 stars and the text "8.6", and any value of 10 or more
    // shows "10".
    if (entity.getStar() != 0)
    {
      this.audioBar.setVisibility(View.VISIBLE);
      float starNew = entity.getStarNew();
      this.audioBar.setRating(starNew / 2.0F);
      if (starNew >= 10.0F)
        this.audioBarText.setText("10");
      else
        this.audioBarText.setText("" + starNew);
    }
    else
    {
      this.audioBar.setVisibility(View.GONE);
      this.audioBarText.setText("暂无评分");
    }
    this.audioMark.setVisibility(View.GONE);
    setComicsPrice(entity);
  }

}
