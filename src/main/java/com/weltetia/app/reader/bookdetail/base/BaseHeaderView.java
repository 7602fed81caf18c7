/*
 * Draws the detail page's top bar with back, share and cart buttons, a cart count badge and a
 * title. bindScrollTitle hooks the bar to an AppBarLayout so that scrolling fades the toolbar from
 * clear to solid white and shows the book name once the bar is past half opacity.
 * setShoppingCarAmount only changes the badge while the cart button is visible.
 */
package com.weltetia.app.reader.bookdetail.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.weltetia.app.reader.bookdetail.R;

public abstract class BaseHeaderView extends FrameLayout {
    protected ImageView backButton;
    protected ImageView shareButton;
    protected TextView titleText;
    protected ImageView payCarButton;
    protected TextView payNumText;
    public BaseHeaderView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public BaseHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context){
        // The layout is inflated into this frame; the generic findViewById calls below infer each
        // view's type from the field.
        inflate(context, R.layout.detail_base_book_header_layout, this);
        backButton = findViewById(R.id.detail_header_back);
        shareButton = findViewById(R.id.detail_header_share);
        payCarButton = findViewById(R.id.detail_header_pay_car);
        payNumText = findViewById(R.id.detail_header_pay_num);
        titleText = findViewById(R.id.book_detail_header_title);
        // The title starts empty because the scroll handler fills it only once the header is
        // mostly collapsed.
        titleText.setText("");
    }

    public ImageView getDetailHeaderBack(){
        return backButton;
    }
    public ImageView getDetailHeaderPayCar(){
        return payCarButton;
    }
    public TextView getDetailHeaderPayNum(){
        return payNumText;
    }
    public ImageView getDetailHeaderShare(){
        return shareButton;
    }

    public void setBackListener(OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    public void setShoppingCarAmount(int amount) {
        // Nothing changes while the cart button isn't visible, so the badge keeps its earlier
        // state.
        if (payCarButton.getVisibility() != View.VISIBLE) {
            return;
        }
        if (amount > 0) {
            payNumText.setVisibility(View.VISIBLE);
            // Counts above 99 show "…" instead of the number, so the badge never holds more than
            // two digits.
            if (amount > 99) {
                payNumText.setText("…");
            } else {
                payNumText.setText(String.valueOf(amount));
            }
        } else {
            payNumText.setVisibility(View.GONE);
        }
    }

    /**
     * Register once per app bar; each call adds another listener.
     */
    public void bindScrollTitle(AppBarLayout mAppbarLayout, final Toolbar toolbar, final String bookName) {
        mAppbarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Starts at -1 so the first reported offset is always handled.
            int lastOffset = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Offsets repeated during a layout pass are skipped, so the toolbar colour is not
                // reset each time.
                if (lastOffset == verticalOffset) {
                    return;
                }
                lastOffset = verticalOffset;
                /**当verticalOffset为0代表完全展开，totalScrollRange代表可向上滚动高度*/
                if (verticalOffset == 0) {
                    // 防止每次收起到顶部都会调用一次改变Toolbar背景与隐藏颜色方法
                    Drawable background = toolbar.getBackground();
                    // Already clear means no work: when fully expanded again and the background
                    // alpha is 0, the title and colour are left as they are.
                    if (background instanceof ColorDrawable && ((ColorDrawable)background).getAlpha() == 0) {
                        return;
                    }
                    toolbar.setBackgroundColor(Color.argb(0, 255, 255, 255));
                    titleText.setText("");
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    toolbar.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    titleText.setText(bookName);
                } else {
                    // verticalOffset is negative when collapsing, so the alpha is positive: an
                    // offset of -50 in a 200 range gives -(-50 / 200 * 255) = 63.75, truncated to
                    // 63.
                    int abs = (int) (0 - ((float) verticalOffset / appBarLayout.getTotalScrollRange() * 255));
                    toolbar.setBackgroundColor(Color.argb(abs, 255, 255, 255));
                    // The title appears once alpha passes half of 255 and clears below it; being
                    // an int, alpha is never exactly 127.5, so 127 clears the title and 128 shows
                    // it.
                    if (abs > 127.5 && TextUtils.isEmpty(titleText.getText().toString())) {
                        titleText.setText(bookName);
                    } else if (abs < 127.5 && !TextUtils.isEmpty(titleText.getText().toString())) {
                        titleText.setText("");
                    }
                }
            }
        });
    }
}
