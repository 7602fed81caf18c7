/*
 * Configures the audiobook detail header built on BaseHeaderView. Construction sets the
 * shopping-cart button by account type, and the host supplies click listeners for sharing and the
 * cart.
 */
package com.weltetia.app.reader.bookdetail.audio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weltetia.app.reader.bookdetail.base.BaseHeaderView;
import com.weltetia.app.reader.data.account.UserManager;

/**
 * @des 有声书详情页头部
 */
public class AudioDetailHeaderView extends BaseHeaderView {

    public AudioDetailHeaderView(@NonNull Context context) {
        super(context);
        updateVisibility();
    }

    public AudioDetailHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        updateVisibility();
    }

    private void updateVisibility() {
        // Team users get no cart button and others see it; the cart count text stays hidden in
        // both cases.
        if (UserManager.getInstance().isTeamUser()) {
            payCarButton.setVisibility(GONE);
            payNumText.setVisibility(GONE);
        } else {
            payCarButton.setVisibility(VISIBLE);
            payNumText.setVisibility(GONE);
        }
    }

    public void setShareBookListener(View.OnClickListener listener) {
        shareButton.setOnClickListener(listener);
    }

    public void setShoppingCarListener(View.OnClickListener listener) {
        // The count text gets the same listener, so a tap on either cart widget acts alike.
        payCarButton.setOnClickListener(listener);
        payNumText.setOnClickListener(listener);
    }
}
