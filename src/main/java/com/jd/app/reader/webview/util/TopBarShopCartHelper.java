/*
 * Builds the right-hand side of a top bar from a bit mask where bit 1 selects a share icon, bit 2
 * a "more" icon and bit 4 a shopping cart button. updateTopBarButtons first removes any cart view,
 * then sets the right image and, when bit 4 is set, adds a cart view built by createShopCartView
 * and dispatches a GetShoppingCartAmountEvent. updateCartBadge later finds that cart view by the
 * id shopCarLayout and sets its badge text, so it only has an effect after a call that added the
 * cart.
 */
package com.jd.app.reader.webview.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.res.views.CommonTopBarView;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.router.pay.GetShoppingCartAmountEvent;
import com.weltetia.app.reader.tools.util.RapidClickGuard;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.webview.R;

public class TopBarShopCartHelper {
    
    /**
     * Counts the set bits by walking i = 1, 2, 4, ... while i <= state. Example: state 5 (bits 1
     * and 4) counts 2, so the share image is set, the cart is added and 1 is returned. State 4
     * counts 1, adds only the cart and returns 0. State 0 or a negative state never enters the
     * loop and returns 0. When bits 1 and 2 are both set, share wins. A state such as 8 counts 1
     * but matches no branch, so it returns 0 and sets nothing.
     */
    public static int updateTopBarButtons(boolean isLightStyle, int state, CommonTopBarView mCommonTopBar) {
        int buttonCount = 0;
        for (int i = 1; i <= state; i = i << 1) {
            if ((i & state) != 0) {
                buttonCount++;
            }
        }
        // The old cart is removed on every call, so a state without bit 4 leaves no cart behind
        // and repeated calls never add a second one.
        removeShopCartView(mCommonTopBar);
        mCommonTopBar.setRightVisible(false);
        if (buttonCount == 1) {
            if ((1 & state) != 0) {
                mCommonTopBar.setRightImage(isLightStyle ? R.drawable.res_navbar_share_white_selector : R.drawable.res_navbar_share_selector);
                return 1;
            } else if ((2 & state) != 0) {
                mCommonTopBar.setRightImage(R.mipmap.web_toolbar_more_icon);
                return 2;
            } else if ((4 & state) != 0) {//购物车
                addShopCartView(mCommonTopBar);
                RequestDispatcher.dispatch(new GetShoppingCartAmountEvent());
                return 0;
            }
        } else if (buttonCount >= 2) {
            if ((1 & state) != 0) {
                mCommonTopBar.setRightImage(isLightStyle ? R.drawable.res_navbar_share_white_selector : R.drawable.res_navbar_share_selector);
                if ((4 & state) != 0) {//购物车
                    addShopCartView(mCommonTopBar);
                    RequestDispatcher.dispatch(new GetShoppingCartAmountEvent());
                }
                return 1;
            } else if ((2 & state) != 0) {
                mCommonTopBar.setRightImage(R.mipmap.web_toolbar_more_icon);
                if ((4 & state) != 0) {//购物车
                    addShopCartView(mCommonTopBar);
                    RequestDispatcher.dispatch(new GetShoppingCartAmountEvent());
                }
                return 2;
            }
        }
        return 0;
    }

    private static void removeShopCartView(CommonTopBarView mCommonTopBar) {
        // Searches the whole top bar, while addShopCartView only looks inside mBackgroundColor. A
        // cart view anywhere in the bar is therefore removed.
        View shopCarView = mCommonTopBar.findViewById(R.id.shopCarLayout);
        if (shopCarView != null) {
            ViewParent parent = shopCarView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(shopCarView);
            }
        }
    }

    private static void addShopCartView(CommonTopBarView mCommonTopBar) {
        // If the bar has no mBackgroundColor layout, no cart is added, and a later updateCartBadge
        // call returns at once.
        RelativeLayout mBackgroundColor = (RelativeLayout) mCommonTopBar.findViewById(R.id.mBackgroundColor);
        if (mBackgroundColor == null) {
            return;
        }
        View shopCarView = mBackgroundColor.findViewById(R.id.shopCarLayout);
        if (shopCarView == null) {
            Context context = mCommonTopBar.getContext();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ScreenUtils.dpToPx(context, 46), RelativeLayout.LayoutParams.MATCH_PARENT);
            // The cart sits directly left of the right image. alignWithParent makes the parent the
            // anchor when rightImage is gone.
            layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.rightImage);
            layoutParams.alignWithParent = true;
            mBackgroundColor.addView(createShopCartView(context), layoutParams);
        }
    }

    /**
     * A count of 0 or less hides the badge. A count of 1 to 99 shows the number. A count above 99,
     * for example 120, shows the ellipsis instead. It returns quietly when the cart view or its
     * text1 badge is missing.
     */
    public static void updateCartBadge(int count, CommonTopBarView mCommonTopBar) {
        FrameLayout frameLayout = (FrameLayout) mCommonTopBar.findViewById(R.id.shopCarLayout);
        if (frameLayout == null) {
            return;
        }
        TextView msgView = (TextView) frameLayout.findViewById(android.R.id.text1);
        if (msgView == null) {
            return;
        }
        if (count <= 0) {
            msgView.setVisibility(View.GONE);
        } else {
            if (count <= 99) {
                msgView.setText(String.valueOf(count));
            } else {
                msgView.setText("…");
            }
            msgView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a 46dp-wide frame with the cart icon centred and a 16dp badge pinned to the top-right
     * with 6dp margins. The badge starts hidden until updateCartBadge shows it.
     */
    private static FrameLayout createShopCartView(final Context context) {
        final FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setId(R.id.shopCarLayout);
        // These params are replaced by the RelativeLayout params that addShopCartView passes to
        // addView.
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtils.dpToPx(context, 46), ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView imageView = new ImageView(context);
        imageView.setId(android.R.id.icon);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        imageView.setImageResource(R.drawable.res_navbar_buy_selector);
        imageView.setLayoutParams(params);
        frameLayout.addView(imageView);

        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        textView.setVisibility(View.GONE);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundResource(R.drawable.res_reddot);
        textView.setId(android.R.id.text1);
        params = new FrameLayout.LayoutParams(ScreenUtils.dpToPx(context, 16), ScreenUtils.dpToPx(context, 16));
        params.gravity = Gravity.RIGHT | Gravity.TOP;
        params.rightMargin = params.topMargin = ScreenUtils.dpToPx(context, 6);
        textView.setLayoutParams(params);
        frameLayout.addView(textView);
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that RapidClickGuard reports as rapid are dropped, so a double tap opens
                // one cart screen.
                if (RapidClickGuard.isRapidClick()) {
                    return;
                }
                if (context instanceof Activity) {
                    ActivityLauncher.startActivity((Activity) context, ActivityTag.JD_SHOPPINGCART_ACTIVITY);
                } else {
                    ActivityLauncher.startActivity(context, ActivityTag.JD_SHOPPINGCART_ACTIVITY, new Bundle(), Intent.FLAG_ACTIVITY_NEW_TASK);
                }

            }
        });
        return frameLayout;
    }
}
