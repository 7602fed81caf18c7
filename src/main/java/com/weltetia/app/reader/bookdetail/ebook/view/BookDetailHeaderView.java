/*
 * Configures the header inherited from BaseHeaderView: team users lose the shopping cart button
 * while other users see it, and the cart count label is hidden in both cases.
 */
package com.weltetia.app.reader.bookdetail.ebook.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weltetia.app.reader.bookdetail.base.BaseHeaderView;
import com.weltetia.app.reader.bookdetail.entity.BookDetailInfoEntity;
import com.weltetia.app.reader.data.account.UserManager;

public class BookDetailHeaderView extends BaseHeaderView {
    public BookDetailHeaderView(@NonNull Context context) {
        super(context);
    }

    public BookDetailHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBookDetailInfo(BookDetailInfoEntity entity) {
        if (UserManager.getInstance().isTeamUser()) {
            payCarButton.setVisibility(View.GONE);
            payNumText.setVisibility(View.GONE);
        } else {
            payCarButton.setVisibility(View.VISIBLE);
            payNumText.setVisibility(View.GONE);
        }
    }

    public void setShareBookListener(OnClickListener onShareBookListener) {
        shareButton.setOnClickListener(onShareBookListener);
    }

    /**
     * The cart button and its count label forward taps to the same listener, so either target
     * triggers the same handler.
     */
    public void setShoppingCarListener(OnClickListener onShoppingCarListener) {
        payCarButton.setOnClickListener(onShoppingCarListener);
        payNumText.setOnClickListener(onShoppingCarListener);
    }
}
