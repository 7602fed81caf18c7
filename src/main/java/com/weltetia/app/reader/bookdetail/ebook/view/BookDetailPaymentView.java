/*
 * Drives the bottom purchase and read bar inherited from BasePaymentView. setBookPaymentView sets
 * the button states through setPaymentShoppingCar, then widens the join-shelf button when both
 * purchase buttons end up hidden. setDownloadState separately swaps the read label for a status
 * label and progress bar while a download is below 100 percent.
 */
package com.weltetia.app.reader.bookdetail.ebook.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.weltetia.app.reader.bookdetail.base.BasePaymentView;
import com.weltetia.app.reader.bookdetail.entity.BookDetailInfoEntity;
import com.weltetia.app.reader.data.account.UserManager;

public class BookDetailPaymentView extends BasePaymentView {
    public BookDetailPaymentView(Context context) {
        super(context);
    }

    public BookDetailPaymentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDownloadState(int state, int progress) {
        // Progress 100 shows the read label whatever the state; otherwise the state code only
        // chooses the status text.
        if (progress == 100) {
            this.readText.setVisibility(View.VISIBLE);
            this.readStatusText.setVisibility(View.GONE);
            this.readProgressBar.setVisibility(View.GONE);
        } else {
            this.readStatusText.setVisibility(View.VISIBLE);
            this.readProgressBar.setVisibility(View.VISIBLE);
            this.readText.setVisibility(View.GONE);
            // Only state 3 updates the bar and shows a percentage, e.g. 42 shows "42%". States
            // -10, 1, 6 and 2 show waiting, -1 shows retry, and any other code shows paused,
            // leaving the bar at its last progress.
            if (state == 3) {
                this.readStatusText.setText(progress + "%");
                this.readProgressBar.setProgress(progress);
            } else if (state == -10 || state == 1 || state == 6 || state == 2){
                this.readStatusText.setText("等待");
            } else if (state == -1){
                this.readStatusText.setText("重试");
            } else {
                this.readStatusText.setText("已暂停");
            }
        }
    }

    public void setBookPaymentView(BookDetailInfoEntity entity) {
        setPaymentShoppingCar(entity);

        // Must run after setPaymentShoppingCar so the visibilities it checks are current; weight 2
        // gives the join-shelf button a larger share of the row.
        if (payButton.getVisibility() == GONE && joinShoppingCarText.getVisibility() == GONE) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) joinShelfText.getLayoutParams();
            layoutParams.weight = 2;
            joinShelfText.setLayoutParams(layoutParams);
        }
    }

    public void setPaymentShoppingCar(BookDetailInfoEntity entity) {
        // Net books and team users get neither purchase button, plus the default read styling.
        if (!entity.isNetBook() && !UserManager.getInstance().isTeamUser()) {
            // A bought book that is not free shows a disabled purchased button. Otherwise a
            // buyable book whose status is not 2 shows an enabled buy button, plus a cart button
            // that is disabled once the book is in the cart. Any other book hides both buttons.
            if (!entity.getFreeBook() && entity.isAlreadyBuy()) {
                payButton.setVisibility(View.VISIBLE);
                payButton.setEnabled(false);
                payButton.setText("已购买");
                joinShoppingCarText.setVisibility(View.GONE);
            } else if (entity.getStatus() != 2 && entity.isCanBuy()) {
                payButton.setVisibility(View.VISIBLE);
                payButton.setEnabled(true);
                payButton.setText("立即购买");
                joinShoppingCarText.setVisibility(View.VISIBLE);
                if (entity.isAddCart()) {
                    joinShoppingCarText.setEnabled(false);
                    joinShoppingCarText.setText("已加购物车");
                } else {
                    joinShoppingCarText.setEnabled(true);
                    joinShoppingCarText.setText("加入购物车");
                }
            } else {
                payButton.setVisibility(View.GONE);
                joinShoppingCarText.setVisibility(View.GONE);
            }
            // Free or bought books use the first colour set and the read-now label. A VIP with a
            // VIP-free book gets the second set and the VIP-free label, and all other books fall
            // back to the first set.
            if (UserManager.getInstance().isTeamUser() || entity.isFreeBook() || entity.isAlreadyBuy()) {
                readLayout.setBackgroundColor(0xffef3c3c);
                readProgressBar.setProgressBackgroundColor(0xfff79d9d);
                readProgressBar.setProgressColor(0xffef3c3c);
                readText.setText("立即阅读");
            } else if (UserManager.getInstance().isVip() && entity.isFreeJoyread()) {
                readLayout.setBackgroundColor(0xffe1af4d);
                readProgressBar.setProgressBackgroundColor(0xfff0d7a6);
                readProgressBar.setProgressColor(0xffe1af4d);
                readText.setText("VIP免费读");
            } else {
                readLayout.setBackgroundColor(0xffef3c3c);
                readProgressBar.setProgressBackgroundColor(0xfff79d9d);
                readProgressBar.setProgressColor(0xffef3c3c);
                readText.setText("立即阅读");
            }
        } else {
            payButton.setVisibility(View.GONE);
            joinShoppingCarText.setVisibility(View.GONE);
            readLayout.setBackgroundColor(0xffef3c3c);
            readProgressBar.setProgressBackgroundColor(0xfff79d9d);
            readProgressBar.setProgressColor(0xffef3c3c);
            readText.setText("立即阅读");
        }
    }
}
