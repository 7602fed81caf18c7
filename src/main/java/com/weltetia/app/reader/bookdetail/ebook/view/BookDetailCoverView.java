/*
 * Fills the cover header inherited from BaseCoverView with a book's name and its price or
 * availability line. setBookCoverInfo sets the title, hides the audio widgets and hands off to
 * setBookPrice, which picks one of three layouts. Team users get a layout that replaces prices
 * with a recommender line or an off-shelf notice. Other users get a serialized-book layout with
 * price, word count, update status and a limited-free countdown, or a regular-book layout with a
 * VIP hint and one price style. Non-team users see only the off-shelf notice unless the status is
 * 1 and the book is buyable or free.
 */
package com.weltetia.app.reader.bookdetail.ebook.view;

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
import com.weltetia.app.reader.bookdetail.notedraft.BookConverter;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.PageKeys;
import com.weltetia.app.reader.tools.util.DateUtils;
import com.weltetia.app.reader.tools.util.FileUtil;
import com.weltetia.app.reader.tools.util.ScreenUtils;

import java.util.Date;
import java.util.List;

/**
 * 封面页
 */
public class BookDetailCoverView extends BaseCoverView {

    public BookDetailCoverView(@NonNull Context context) {
        super(context);
    }

    public BookDetailCoverView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    // 设置图书基本信息
    public void setBookCoverInfo(BookDetailInfoEntity entity) {
        nameText.setText(entity.getName());
        audioBar.setVisibility(View.GONE);
        audioBarText.setVisibility(View.GONE);
        audioMark.setVisibility(View.GONE);

        setBookPrice(entity);
    }

    private void setBookPrice(BookDetailInfoEntity entity) {
        // Team users see the full-purchase row with every price and status widget hidden, so only
        // fullPurchaseVipText carries text.
        if (UserManager.getInstance().isTeamUser()) {
            branchPurchaseLayout.setVisibility(View.GONE);
            fullPurchaseLayout.setVisibility(View.VISIBLE);
            fullPurchaseDiscountText.setVisibility(View.GONE);
            fullPurchaseDiscountPriceText.setVisibility(View.GONE);
            fullPurchaseOriginalPriceText.setVisibility(View.GONE);
            purchaseStatusText.setVisibility(View.GONE);
            vipMark.setVisibility(View.GONE);
            fullPurchaseVipText.setVisibility(VISIBLE);

            // Only status 1 with getFreeTob() true builds the recommender line. getFreeTob() false
            // or status 2 shows the off-shelf text, and any other status with getFreeTob() true
            // leaves the previous text untouched.
            if (entity.getFreeTob() && entity.getStatus() == 1) {
                List<String> recommenders = entity.getRecommenders();
                StringBuilder recommenderBuilder = new StringBuilder();
                if (recommenders != null && recommenders.size() > 0) {
                    try {
                        boolean hasHidden = false;
                        // Recommenders must fit into the screen width minus 160dp, measured with
                        // an 11sp paint; the starting width already counts the "等推荐阅读" suffix.
                        int surplusWidth = ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dpToPx(getContext(), 160);
                        Paint p = new Paint();
                        p.setTextSize(ScreenUtils.spToPx(getContext(), 11));
                        int size = recommenders.size();
                        float totalWidth = p.measureText("等推荐阅读");
                        // At most three names are taken, and the first is kept even when it is too
                        // wide, because the width check skips i == 0. For [A, B, C, D] the loop
                        // appends "A、B、C、" and stops at i == 3, giving "A、B、C等推荐阅读"; a single
                        // recommender A gives "A推荐阅读".
                        for (int i = 0; i < size; i++) {
                            if (i >= 3){
                                hasHidden = true;
                                break;
                            }
                            String recommender = recommenders.get(i) + "、";
                            totalWidth += p.measureText(recommender);
                            if(i != 0 && (surplusWidth - totalWidth < 0)) {
                                hasHidden = true;
                                break;
                            }
                            recommenderBuilder.append(recommender);
                        }
                        // Removes the separator after the last kept name; the builder is not empty
                        // here because the first name is appended unconditionally.
                        recommenderBuilder.deleteCharAt(recommenderBuilder.length()-1);
                        if (hasHidden) {
                            recommenderBuilder.append("等");
                        }
                        recommenderBuilder.append("推荐阅读");
                        fullPurchaseVipText.setText(recommenderBuilder.toString());
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        fullPurchaseVipText.setText("");
                    }
                } else {
                    fullPurchaseVipText.setText("");
                }
            } else if (!entity.getFreeTob() || entity.getStatus() == 2) {
                fullPurchaseVipText.setText("此书已下架");
            }
        } else {
            // Non-team users see prices only for status 1 books that can be bought or are free;
            // getIsNetBook() then splits serialized books from regular ones.
            if (entity.getStatus() == 1 && (entity.getCanBuy() || entity.getFreeBook())) {
                if (entity.getIsNetBook()) {
                    // 支持网文
                    branchPurchaseLayout.setVisibility(View.VISIBLE);
                    purchaseStatusText.setVisibility(View.VISIBLE);
                    fullPurchaseLayout.setVisibility(View.GONE);
                    fullPurchaseVipText.setVisibility(View.GONE);
                    vipMark.setVisibility(View.GONE);

                    // The format resource receives the price as text and the word count as
                    // formatted by BookConverter.
                    final String priceStr = String.format(BaseApplication.getBaseApplication().getResources().getString(R.string.bookdetail_web_fiction_price_and_word_amount_str),
                            entity.getJdPrice() + "", BookConverter.formatCount(entity.getWordCount()));
                    branchPurchasePrice.setText(priceStr);

                    // Net-book status 1 shows the last update time to the minute when
                    // getModified() is positive, and a serializing label otherwise. Status 2 shows
                    // a completed label, and any other status leaves the text as it was.
                    if (entity.getNetBookStatus() == 1) {
                        if (entity.getModified() > 0) {
                            purchaseStatusText.setText("更新于 " + DateUtils.formatDateMinute(new Date(entity.getModified())));
                        } else {
                            purchaseStatusText.setText("连载中");
                        }
                    } else if (entity.getNetBookStatus() == 2) {
                        purchaseStatusText.setText("已完结");
                    }

                    if (entity.isLimitFree()) {
                        long remainDuration = entity.getLimitFreeRestTime();
                        // The countdown starts only when more than 60000 remains; a shorter or
                        // non-positive remainder hides the timer.
                        if (remainDuration > 60000) {
                            branchLimitFreeTimeText.setVisibility(VISIBLE);
                            branchLimitFreeTimeText.startCountdown(remainDuration);
                            branchLimitFreeTimeText.setLimitFreeListener(new LimitFreeTimeView.LimitFreeListener() {
                                @Override
                                public void onCountdownFinished() {
                                    Context context = getContext();
                                    if (context instanceof BaseActivity) {
                                        if (((BaseActivity) context).isFinishingOrDestroyed()) {
                                            return;
                                        }
                                    }
                                    branchLimitFreeTimeText.setVisibility(GONE);
                                }
                            });
                        } else {
                            branchLimitFreeTimeText.setVisibility(GONE);
                        }
                    } else {
                        branchLimitFreeTimeText.setVisibility(GONE);
                    }
                } else {
                    // 普通书籍
                    branchPurchaseLayout.setVisibility(View.GONE);
                    purchaseStatusText.setVisibility(View.GONE);
                    fullPurchaseLayout.setVisibility(View.VISIBLE);

                    // The VIP mark follows getFreeJoyread() alone, while the hint text below is
                    // shown only to non-VIP users for such books.
                    vipMark.setVisibility(entity.getFreeJoyread() ? View.VISIBLE : View.GONE);
                    boolean isVip = UserManager.getInstance().isVip();
                    if (!isVip && entity.getFreeJoyread()) {
                        fullPurchaseVipText.setVisibility(View.VISIBLE);
                        fullPurchaseVipText.setText(R.string.bookdetail_no_joyread_vip_des_str);
                        // Tapping the hint opens the VIP details page in the web view activity,
                        // passing its URL and page key; nothing happens if the view's context is
                        // not an Activity.
                        fullPurchaseVipText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //跳转VIP详情页
                                final Bundle bundle = new Bundle();
                                bundle.putString("url", ApiUrls.vipDetailsUrl);
                                bundle.putString("webViewMarkTag", PageKeys.vipDetailsPage);
                                Context context = getContext();
                                if (context instanceof Activity) {
                                    ActivityLauncher.startActivity((Activity) context, ActivityTag.JD_WEBVIEW_ACTIVITY, bundle);
                                }
                            }
                        });
                    } else {
                        fullPurchaseVipText.setVisibility(View.GONE);
                    }

                    // Price styles are tried in order: promotion, VIP-free book for a VIP, free
                    // book, then positive price; a book matching none hides the whole
                    // full-purchase row. For example, a promoted book with jdPrice 30 and price 50
                    // shows 30 in the main colour beside a struck-through 50, both with the 阅豆
                    // unit suffix.
                    if (entity.getIsPromotion()) {
                        // 展示打折价格
                        fullPurchaseDiscountText.setVisibility(View.GONE);
                        fullPurchaseDiscountPriceText.setVisibility(View.VISIBLE);
                        fullPurchaseDiscountPriceText.setTextColor(getResources().getColor(R.color.main_text_color));
                        fullPurchaseDiscountPriceText.setText(FileUtil.formatPrice(entity.getJdPrice()+"阅豆"));

                        fullPurchaseOriginalPriceText.setVisibility(View.VISIBLE);
                        fullPurchaseOriginalPriceText.setTextColor(getResources().getColor(R.color.sub_text_color));
                        fullPurchaseOriginalPriceText.setText(FileUtil.formatPrice(entity.getPrice() + "阅豆"));
                        TextPaint message = fullPurchaseOriginalPriceText.getPaint();
                        // Adds strike-through to the original price's paint by OR-ing the flag
                        // into the existing flags, so the other paint flags are kept.
                        message.setFlags(message.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    } else if (entity.getFreeJoyread() && isVip) {
                        fullPurchaseDiscountText.setVisibility(View.GONE);
                        fullPurchaseDiscountPriceText.setVisibility(View.GONE);
                        fullPurchaseOriginalPriceText.setVisibility(View.VISIBLE);
                        fullPurchaseOriginalPriceText.setTextColor(getResources().getColor(R.color.main_text_color));
                        fullPurchaseOriginalPriceText.setText(FileUtil.formatPrice(entity.getJdPrice()+"阅豆"));
                    } else if (entity.getFreeBook()) {
                        //展示免费
                        fullPurchaseDiscountText.setVisibility(View.GONE);
                        fullPurchaseDiscountPriceText.setVisibility(View.GONE);
                        fullPurchaseOriginalPriceText.setVisibility(View.VISIBLE);
                        fullPurchaseOriginalPriceText.setTextColor(getResources().getColor(R.color.main_text_color));
                        fullPurchaseOriginalPriceText.setText("免费");
                    } else if (entity.getJdPrice() > 0){
                        // 展示原价格
                        fullPurchaseDiscountText.setVisibility(View.GONE);
                        fullPurchaseDiscountPriceText.setVisibility(View.GONE);
                        fullPurchaseOriginalPriceText.setVisibility(View.VISIBLE);
                        fullPurchaseOriginalPriceText.setTextColor(getResources().getColor(R.color.main_text_color));
                        fullPurchaseOriginalPriceText.setText(FileUtil.formatPrice(entity.getJdPrice() + "阅豆"));
                    } else {
                        fullPurchaseLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                // Non-team users get the off-shelf notice whenever the status is not 1, or the
                // book is neither buyable nor free.
                branchPurchaseLayout.setVisibility(View.GONE);
                purchaseStatusText.setVisibility(View.GONE);
                fullPurchaseLayout.setVisibility(View.GONE);
                vipMark.setVisibility(View.GONE);
                fullPurchaseVipText.setVisibility(View.VISIBLE);
                fullPurchaseVipText.setText("此书已下架");
            }
        }
    }
}
