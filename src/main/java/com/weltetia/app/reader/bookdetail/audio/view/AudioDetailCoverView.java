/*
 * Fills the audiobook banner on the detail page: play count, title, a star rating bar, and a
 * purchase block whose widgets come from BaseCoverView. setAudioCoverInfo is the entry point; it
 * sets the header fields and then calls setAudioPrice. setAudioPrice picks the per-chapter price
 * layout for buy type 1 and the whole-book layout for any other buy type. It hides both for books
 * that are not in status 1 or are neither buyable nor free. Each price path ends in
 * updateLimitFreeTime with its own countdown view.
 */
package com.weltetia.app.reader.bookdetail.audio.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weltetia.app.reader.bookdetail.R;
import com.weltetia.app.reader.bookdetail.base.BaseCoverView;
import com.weltetia.app.reader.bookdetail.comment.limitfree.LimitFreeTimeView;
import com.weltetia.app.reader.bookdetail.entity.BookDetailInfoEntity;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.util.DateUtils;
import com.weltetia.app.reader.tools.util.StringUtil;

import java.util.Date;

/**
 * @des 有声书详情页 banner 板块
 */
public class AudioDetailCoverView extends BaseCoverView {

    public AudioDetailCoverView(@NonNull Context context) {
        super(context);
    }

    public AudioDetailCoverView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the countdown only for a book that is not free, is limited-free, and has more than
     * 60000 (60 * 1000) left. For example, 120000 starts a countdown, while 59000 or a non-limited
     * book hides the view. Every path sets the view's visibility.
     */
    private void updateLimitFreeTime(BookDetailInfoEntity infoEntity, final LimitFreeTimeView limitFreeTimeView) {
        if (!infoEntity.getFreeBook() && infoEntity.isLimitFree()) {
            final long limitFreeRestTime = infoEntity.getLimitFreeRestTime();
            if (limitFreeRestTime > 60 * 1000) {
                limitFreeTimeView.setVisibility(VISIBLE);
                limitFreeTimeView.startCountdown(limitFreeRestTime);
                limitFreeTimeView.setLimitFreeListener(new LimitFreeTimeView.LimitFreeListener() {
                    @Override
                    public void onCountdownFinished() {
                        //如果当前已经页面已经销毁，就尽早退出
                        Context context = getContext();
                        // If the countdown ends after the hosting BaseActivity reports an invalid
                        // state, the callback returns without touching the view; otherwise the
                        // countdown view is hidden.
                        if (context instanceof BaseActivity) {
                            if (((BaseActivity) context).isInvalidState()) {
                                return;
                            }
                        }
                        limitFreeTimeView.setVisibility(GONE);
                    }
                });
            } else {
                limitFreeTimeView.setVisibility(GONE);
            }
        } else {
            limitFreeTimeView.setVisibility(GONE);
        }
    }

    private void setAudioPrice(final BookDetailInfoEntity infoEntity) {
        // The per-chapter countdown view is hidden up front, so only the buy-type-1 path below can
        // show it again.
        branchLimitFreeTimeText.setVisibility(GONE);
        //如果当前的书籍状态正常并且（可购或者免费）
        if (infoEntity.getStatus() == 1 && (infoEntity.getCanBuy() || infoEntity.getFreeBook())) {
            int buyType = infoEntity.getBuyType();
            // Buy type 1 shows the per-chapter layout and status line, hides every whole-book
            // widget, and formats the getJdPrice value into the per-chapter price string.
            if (buyType == 1) {
                branchPurchaseLayout.setVisibility(VISIBLE);
                purchaseStatusText.setVisibility(VISIBLE);
                fullPurchaseLayout.setVisibility(GONE);
                fullPurchaseVipText.setVisibility(GONE);
                vipMark.setVisibility(GONE);
                String textPrice = String.format(BaseApplication.getBaseApplication().getResources().getString(R.string.bookdetail_book_price_chapter_format), String.valueOf(infoEntity.getJdPrice()));
                branchPurchasePrice.setText(textPrice);

                // The status line follows the serial state. Status 1 shows the modified time
                // formatted to the minute, or the serializing text when that time is 0 or less.
                // Status 2 shows finished, and any other value leaves the text as it was.
                if (infoEntity.getNetBookStatus() == 1) {//连载中
                    //更新于xxx时间
                    if (infoEntity.getModified() > 0) {
                        purchaseStatusText.setText("更新于 " + DateUtils.formatDateMinute(new Date(infoEntity.getModified())));
                    } else {
                        purchaseStatusText.setText("连载中");
                    }
                } else if (infoEntity.getNetBookStatus() == 2) {//已完结
                    purchaseStatusText.setText("已完结");
                }
                updateLimitFreeTime(infoEntity, branchLimitFreeTimeText);
            } else {
                // Any other buy type uses the whole-book layout. The VIP mark follows
                // getFreeJoyread, and the VIP hint is shown only to a non-VIP user when that flag
                // is set.
                fullPurchaseLayout.setVisibility(VISIBLE);
                vipMark.setVisibility(infoEntity.getFreeJoyread() ? VISIBLE : GONE);
                branchPurchaseLayout.setVisibility(GONE);
                purchaseStatusText.setVisibility(GONE);
                purchaseStatusText.setVisibility(GONE);
                boolean isVip = UserManager.getInstance().isVip();
                if (!isVip && infoEntity.getFreeJoyread()) {
                    fullPurchaseVipText.setVisibility(VISIBLE);
                    fullPurchaseVipText.setText(R.string.bookdetail_no_joyread_vip_des_str);
                } else {
                    fullPurchaseVipText.setVisibility(GONE);
                }

                // Price branches are tested in order and the first match wins: promotion, then
                // getFreeJoyread for a VIP, then free book, then a positive getJdPrice. A book
                // matching none of these hides the whole-book layout.
                if (infoEntity.getIsPromotion()) {//促销
                    fullPurchaseDiscountText.setVisibility(GONE);
                    fullPurchaseDiscountPriceText.setVisibility(VISIBLE);
                    fullPurchaseDiscountPriceText.setTextColor(getResources().getColor(R.color.main_text_color));
                    fullPurchaseDiscountPriceText.setText(StringUtil.formatPrice(infoEntity.getJdPrice() + "阅豆"));
                    fullPurchaseOriginalPriceText.setVisibility(VISIBLE);
                    fullPurchaseOriginalPriceText.setTextColor(getResources().getColor(R.color.sub_text_color));
                    fullPurchaseOriginalPriceText.setText(StringUtil.formatPrice(infoEntity.getPrice() + "阅豆"));
                    // The strike-through flag is OR-ed into the original price's existing paint
                    // flags, so its other flags are kept.
                    TextPaint originalPricePaint = fullPurchaseOriginalPriceText.getPaint();
                    originalPricePaint.setFlags(originalPricePaint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                } else if (infoEntity.getFreeJoyread() && isVip) {//免费阅读,并且是阅豆会员
                    fullPurchaseDiscountText.setVisibility(GONE);
                    fullPurchaseDiscountPriceText.setVisibility(GONE);
                    fullPurchaseOriginalPriceText.setVisibility(VISIBLE);
                    fullPurchaseOriginalPriceText.setTextColor(getResources().getColor(R.color.main_text_color));
                    fullPurchaseOriginalPriceText.setText(StringUtil.formatPrice(infoEntity.getJdPrice() + "阅豆"));
                } else if (infoEntity.getFreeBook()) {//免费书
                    fullPurchaseDiscountText.setVisibility(GONE);
                    fullPurchaseDiscountPriceText.setVisibility(GONE);
                    fullPurchaseOriginalPriceText.setVisibility(VISIBLE);
                    fullPurchaseOriginalPriceText.setTextColor(getResources().getColor(R.color.main_text_color));
                    fullPurchaseOriginalPriceText.setText("免费");//原价免费
                } else if (infoEntity.getJdPrice() > 0) {//付费
                    fullPurchaseDiscountText.setVisibility(GONE);
                    fullPurchaseDiscountPriceText.setVisibility(GONE);
                    fullPurchaseOriginalPriceText.setVisibility(VISIBLE);
                    fullPurchaseOriginalPriceText.setTextColor(getResources().getColor(R.color.main_text_color));
                    fullPurchaseOriginalPriceText.setText(StringUtil.formatPrice(infoEntity.getJdPrice() + "阅豆"));
                } else {
                    fullPurchaseLayout.setVisibility(GONE);
                }
                updateLimitFreeTime(infoEntity, publicLimitFreeTimeText);
            }
        } else {
            //已下架，隐藏购买板块
            branchPurchaseLayout.setVisibility(GONE);
            // Off-shelf path, reached when status is not 1 or the book is neither buyable nor
            // free. The VIP hint view is reused to show the off-shelf message, and no countdown is
            // updated.
            purchaseStatusText.setVisibility(GONE);
            fullPurchaseLayout.setVisibility(GONE);
            vipMark.setVisibility(GONE);
            fullPurchaseVipText.setVisibility(VISIBLE);
            fullPurchaseVipText.setText("此书已下架");
        }
    }

    /**
     * 设置书籍封面
     */
    public void setAudioCoverInfo(BookDetailInfoEntity infoEntity) {
        audioMark.setText(infoEntity.getPlayCount());
        nameText.setText(infoEntity.getName());
        // A nonzero getStar shows the bar, which takes half of getStarNew; for example, 8.6 fills
        // 4.3 stars. The text caps at "10" for scores of 10 or more and otherwise prints the
        // float, as in "8.6".
        if (infoEntity.getStar() != 0) {
            audioBar.setVisibility(VISIBLE);
            float score = infoEntity.getStarNew();
            audioBar.setRating(score / 2);
            if (score >= 10) {
                audioBarText.setText("10");
            } else {
                audioBarText.setText(score + "");
            }

        } else {
            audioBar.setVisibility(GONE);
            audioBarText.setText("暂无评分");
        }

        setAudioPrice(infoEntity);
    }
}
