/*
 * Bottom action bar for a book detail screen. It inflates one shared payment layout, hands its
 * shelf, cart, pay and read widgets to subclasses and callers, and sets their states. initView
 * runs from both constructors, so every field is set before any public method can be called.
 * playExitAnimation flies an image supplied by the caller toward the right edge, then shakes the
 * cart label once the flight ends.
 */
package com.weltetia.app.reader.bookdetail.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.weltetia.app.reader.bookdetail.R;
import com.weltetia.app.reader.res.skin.SkinManager;
import com.weltetia.app.reader.tools.util.DeviceUtils;
import com.weltetia.app.reader.tools.util.ScreenUtils;

public abstract class BasePaymentView extends LinearLayout {

    protected LinearLayout rootLayout;

    protected TextView joinShelfText;

    protected TextView joinShoppingCarText;

    protected TextView payButton;

    protected FrameLayout readLayout;

    protected RoundCornerProgressBar readProgressBar;

    protected TextView readStatusText;

    protected TextView readText;

    public BasePaymentView(Context context) {
        super(context);
        initView(context);
    }

    public BasePaymentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.detail_payment_layout, this);
        // In ink mode the ink skin is applied to the newly inflated layout before the child views
        // are looked up.
        if (DeviceUtils.isInkMode()) {
            new SkinManager(context, R.layout.detail_payment_layout, this).setSkin(SkinManager.Skin.INK);
        }
        rootLayout = findViewById(R.id.detail_payment_root_layout);
        joinShelfText = findViewById(R.id.detail_payment_join_shelf);
        joinShoppingCarText = findViewById(R.id.detail_payment_join_shopping_car);
        payButton = findViewById(R.id.detail_payment_pay);
        readLayout = findViewById(R.id.detail_payment_read_layout);
        readProgressBar = findViewById(R.id.detail_payment_read_progress);
        readStatusText = findViewById(R.id.detail_payment_read_status);
        readText = findViewById(R.id.detail_payment_read_text);
        rootLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        // 拦截点击，避免穿透到下层
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * The getters return the inflated child views so callers can attach listeners or change text.
     * Each one is null if the layout lacks that id, since findViewById returns null for a missing
     * id.
     */
    public TextView getDetailPaymentJoinShelf() {
        return joinShelfText;
    }

    public TextView getDetailPaymentJoinShoppingCar() {
        return joinShoppingCarText;
    }

    public TextView getDetailPaymentPay() {
        return payButton;
    }

    public FrameLayout getDetailPaymentReadLayout() {
        return readLayout;
    }

    public RoundCornerProgressBar getDetailPaymentReadProgress() {
        return readProgressBar;
    }

    public TextView getDetailPaymentReadStatus() {
        return readStatusText;
    }

    public TextView getDetailPaymentReadText() {
        return readText;
    }

    /**
     * The shelf button is always made visible. Once the book is on the shelf, the button is
     * disabled and shows the joined label; otherwise it stays clickable and shows the add label.
     */
    public void setJoinShelfState(boolean isJoinShelf) {
        joinShelfText.setVisibility(VISIBLE);
        if (isJoinShelf) {
            joinShelfText.setEnabled(false);
            joinShelfText.setText("已加入书架");
        } else {
            joinShelfText.setEnabled(true);
            joinShelfText.setText("加入书架");
        }
    }

    public void setPaymentPayEnable(boolean isCanPay) {
        if (isCanPay) {
            payButton.setEnabled(false);
        } else {
            payButton.setEnabled(true);
        }
    }

    /**
     * The caller supplies a view placed over this bar. The method makes that view visible and
     * animates it for 400 ms, and the view ends up GONE.
     */
    public void playExitAnimation(final View joinImageView) {
        // 执行动画
        float screenWidth = ScreenUtils.getScreenWidth(getContext());
        // Horizontal travel is the screen width less 100dp. For example, on a 1080 px screen where
        // 100dp is 300 px, the image moves 780 px to the right.
        final float translateXRight = screenWidth
                - ScreenUtils.dip2px(getContext(), 100);
        // The negative Y value lifts the image 45dp upward over the course of the flight.
        final float translateYTop = -ScreenUtils.dip2px(getContext(), 45);

        TranslateAnimation translateRight = new TranslateAnimation(0.0f, translateXRight, 0.0f, 0.0f);
        TranslateAnimation translateTop = new TranslateAnimation(0.0f, 0.0f, 0.0f, translateYTop);
        translateRight.setInterpolator(new LinearInterpolator());
        // A linear X with a decelerating Y bends the path: the image rises quickly at first and
        // then mostly drifts right.
        translateTop.setInterpolator(new DecelerateInterpolator());

        // The image shrinks to 10% around the default pivot, which is the view's top-left corner.
        // So it collapses toward that corner while it moves.
        ScaleAnimation scale = new ScaleAnimation(1f, 0.1f, 1f, 0.1f);
        scale.setInterpolator(new LinearInterpolator());

        // Passing false lets each child animation keep its own interpolator instead of sharing
        // one. The three children play at the same time.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.setFillAfter(false);
        animationSet.addAnimation(scale);
        animationSet.addAnimation(translateRight);
        animationSet.addAnimation(translateTop);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The image is hidden at the end because fill-after is off, and it would otherwise
                // reappear at its starting place.
                joinImageView.setVisibility(View.GONE);
                // The shake moves the cart label between -5 and +5 px vertically. A repeatCount of
                // 2 in REVERSE mode gives three 100 ms passes, about 300 ms in all.
                TranslateAnimation shakeAnimation = new TranslateAnimation(0, 0, -5, 5);
                shakeAnimation.setInterpolator(new OvershootInterpolator());
                shakeAnimation.setDuration(100);
                shakeAnimation.setRepeatCount(2);
                shakeAnimation.setRepeatMode(Animation.REVERSE);
                joinShoppingCarText.startAnimation(shakeAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        joinImageView.setVisibility(View.VISIBLE);
        // The duration set on the AnimationSet is pushed down to all three children, which
        // overrides any duration set on a single child.
        animationSet.setDuration(400);
        joinImageView.startAnimation(animationSet);
    }
}
