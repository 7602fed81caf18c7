package com.weltetia.app.reader.res.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.weltetia.app.reader.res.R;

/**
 * The shared title bar: a back button on the left, the title in the middle, an image or a text
 * button on the right, an optional close button and a head line along the bottom. Clicks on the
 * left and right go to the CommonTopBarListener.
 */
public class CommonTopBarView extends FrameLayout implements View.OnClickListener {

    public interface CommonTopBarListener {
        void onLeftClick(View view);

        void onRightClick(View view);
    }

    public interface TopBarViewListener extends CommonTopBarListener {
    }

    private ImageView leftImage;
    private TextView leftText;
    private TextView titleText;
    private ImageView rightImage;
    private TextView rightText;
    private View headLine;
    private ImageView closeImage;
    private CommonTopBarListener listener;
    private View.OnClickListener closeListener;

    public CommonTopBarView(Context context) {
        this(context, null);
    }

    public CommonTopBarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTopBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // WebviewTopBarView inflates the same layout and binds it itself.
        if (!(this instanceof WebviewTopBarView)) {
            initView(context);
        }
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.res_common_topbar, this, true);
        if (getBackground() == null) {
            setBackgroundResource(R.color.res_topbar_bg);
        }
        leftImage = findViewById(R.id.leftImage);
        leftText = findViewById(R.id.leftText);
        titleText = findViewById(R.id.title);
        rightImage = findViewById(R.id.rightImage);
        rightText = findViewById(R.id.rightText);
        headLine = findViewById(R.id.headLine);
        leftImage.setOnClickListener(this);
        leftText.setOnClickListener(this);
        rightImage.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (listener == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.leftImage || id == R.id.leftText) {
            listener.onLeftClick(view);
        } else if (id == R.id.rightImage || id == R.id.rightText) {
            listener.onRightClick(view);
        }
    }

    public void setTopBarViewListener(CommonTopBarListener listener) {
        this.listener = listener;
    }

    /** Clicks on the close button, which shows through setCloseImageVisible. */
    public void setTopBarCloseViewListener(View.OnClickListener listener) {
        this.closeListener = listener;
        if (closeImage != null) {
            closeImage.setOnClickListener(listener);
        }
    }

    public void setCloseImageVisible(boolean visible) {
        if (closeImage == null) {
            if (!visible) {
                return;
            }
            ViewStub stub = findViewById(R.id.closeViewstub);
            stub.inflate();
            closeImage = findViewById(R.id.closeImage);
            closeImage.setOnClickListener(closeListener);
        }
        closeImage.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    public String getTitle() {
        return titleText.getText().toString();
    }

    public void setTitleColor(int color) {
        titleText.setTextColor(color);
    }

    public void setTitleAndColor(CharSequence title, int color) {
        setTitle(title);
        setTitleColor(color);
    }

    public void setTitleWithColor(CharSequence title, int color) {
        setTitleAndColor(title, color);
    }

    public void setHeadLineColor(int color) {
        headLine.setBackgroundColor(color);
    }

    public void setHeadLineVisibility(int visibility) {
        headLine.setVisibility(visibility);
    }

    public void setLeftImage(@DrawableRes int resId) {
        leftImage.setImageResource(resId);
        leftImage.setVisibility(VISIBLE);
    }

    public void setLeftBackVisible(boolean visible) {
        leftImage.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Shows the right image in place of the right text. */
    public void setRightImage(@DrawableRes int resId) {
        rightImage.setImageResource(resId);
        rightImage.setVisibility(VISIBLE);
        rightText.setVisibility(GONE);
    }

    /** Shows the right text in place of the right image; empty text hides it. */
    public void setRightText(CharSequence text) {
        rightText.setText(text);
        rightText.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
        rightImage.setVisibility(GONE);
    }

    public void setRightText(CharSequence text, int color) {
        setRightText(text);
        rightText.setTextColor(color);
    }

    public void setRightVisible(boolean visible) {
        rightImage.setVisibility(visible ? VISIBLE : GONE);
        rightText.setVisibility(visible && rightText.length() > 0 ? VISIBLE : GONE);
    }
}
