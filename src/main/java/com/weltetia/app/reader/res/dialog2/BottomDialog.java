/*
 * Bottom-anchored confirm dialog with an optional title, message, cancel button and neutral
 * button, filled from fields held in BottomDialogBase. The constructors only store text and
 * options. onCreate later sets the layout, looks up the views, binds the text and attaches click
 * handling, so options read in findViews must be set before the first show. Button taps go to the
 * listener as DialogInterface button constants, and the dialog does not dismiss itself. When the
 * stored reader setting flag is false and the message mentions adding to the bookshelf, it also
 * keeps the navigation bar hidden while open.
 */
package com.weltetia.app.reader.res.dialog2;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltetia.app.reader.res.R;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.tools.util.StringUtil;

/**
 * 从底部弹出的dialog..
 */
public class BottomDialog extends BottomDialogBase implements View.OnClickListener {


    private TextView titleView;
    private TextView contentView;
    private TextView neutralView;
    private TextView cancelView;
    private TextView confirmView;
    private View dividerView;
    private LinearLayout bottomLayout;

    // 内容文字的对齐方式..
    private int contentGravity = Gravity.CENTER;
    // 底部按钮区域的下边距, 小于0时按是否有虚拟按键决定
    private int bottomPadding = 0;

    public BottomDialog(Activity context, String message, String confirmText, String cancelText, BottomDialogListener listener) {
        // Each wider constructor chains down to the message, confirm and listener form and then
        // sets its extra field. For example, the neutral-button form passes through four
        // constructors.
        this(context, message, confirmText, listener);
        this.cancelText = cancelText;
    }

    public BottomDialog(Activity context, String title, String message, String confirmText, String cancelText, BottomDialogListener listener) {
        this(context, message, confirmText, cancelText, listener);
        this.title = title;
    }

    public BottomDialog(Activity context, String title, String message, String confirmText, String cancelText, String neutralText, BottomDialogListener listener) {
        this(context, title, message, confirmText, cancelText, listener);
        this.neutralText = neutralText;
    }

    /**
     * contentGravity is stored here and applied to the message view in findViews.
     */
    public BottomDialog(Activity context, String title, String message, int contentGravity, String confirmText, String cancelText,  BottomDialogListener listener) {
        this(context, title, message, confirmText, cancelText, listener);
        this.contentGravity = contentGravity;
    }

    public BottomDialog(Activity context, String message, String confirmText, BottomDialogListener listener) {
        super(context);
        if (getWindow() != null) {
            // Pins the window to the bottom of the screen; onCreate later stretches it to full
            // width.
            getWindow().setGravity(Gravity.BOTTOM);
        }
        this.message = message;
        this.confirmText = confirmText;
        this.listener = listener;
    }

    private void bindData() {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(message)) {
            contentView.setText(message);
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }
        // Empty confirm or cancel text keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelView.setText(cancelText);
        }
        // The neutral button and its divider appear together, and only with non-empty neutral
        // text.
        if (!StringUtil.isEmpty(neutralText)) {
            dividerView.setVisibility(View.VISIBLE);
            neutralView.setVisibility(View.VISIBLE);
            neutralView.setText(neutralText);
        } else {
            dividerView.setVisibility(View.GONE);
            neutralView.setVisibility(View.GONE);
        }
    }

    private void findViews() {
        titleView = (TextView) findViewById(R.id.bottom_title);
        contentView = (TextView) findViewById(R.id.bottom_content);
        neutralView = (TextView) findViewById(R.id.neutral);
        dividerView = findViewById(R.id.line3);
        contentView.setGravity( contentGravity);
        cancelView = (TextView) findViewById(R.id.cancel);
        confirmView = (TextView) findViewById(R.id.confirm);
        bottomLayout = (LinearLayout) findViewById(R.id.dialog_bottom_rl);
        if (BaseApplication.getAppNightMode()) {
            findViewById(R.id.gray_night).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.gray_night).setVisibility(View.GONE);
        }
        // 0 leaves the layout's padding, and a positive value is used as pixels. A negative value
        // adds 36dp only when the device has a navigation bar; for example, -1 on a phone without
        // one changes nothing.
        if (bottomPadding != 0) {
            if (bottomPadding > 0) {
                bottomLayout.setPadding(0, 0, 0, bottomPadding); // 自定义了bottom的padding..
            } else if (ScreenUtils.hasNavigationBar(activity)) {
                int s = ScreenUtils.dip2px(getContext(), 36); //有虚拟按钮的手机..
                bottomLayout.setPadding(0, 0, 0, s);
            }
        }
    }

    /**
     * Like the other content setters, this takes effect only after onCreate. cancelView is
     * assigned in findViews, so before that the call is skipped.
     */
    public void setContentTextSize(float size) {
        if (cancelView != null ){
            contentView.setTextSize(size);
        }
    }
    public void setContentGravity( int gravity) {
        if (cancelView != null ){
              contentView.setGravity( gravity);
        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener, taps do nothing; the listener decides whether to dismiss.
        if (listener != null) {
            int id = v.getId();
            if (id == R.id.cancel) {
                listener.onButtonClick(this, DialogInterface.BUTTON_NEGATIVE);
            } else if (id == R.id.confirm) {
                listener.onButtonClick(this, DialogInterface.BUTTON_POSITIVE);
            } else if (id == R.id.neutral) {
                listener.onButtonClick(this, DialogInterface.BUTTON_NEUTRAL);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom);
        // findViews must run before bindData and bindListeners, which use the views it assigns.
        findViews();
        bindData();
        bindListeners();
        // 宽度铺满, 高度自适应
        if (getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(params);
        }
        // 保持沉浸..
        if (!SpUtils.getBoolean(getContext(), SpKey.READER_SETTING_SETTING_STATUS, false)
                && message != null && (message.contains("加入书架"))){
            // Runs only when the stored reader setting flag is false and the message contains the
            // add-to-bookshelf text.
            keepImmersive(); // 保持沉浸..
        }
    }

    @Override
    public void show() {
        Window window = getWindow();
        if (window != null) {
            // Animations are set before super.show so the enter animation already applies.
            window.setWindowAnimations(R.style.dialogAnim);
        }
        super.show();
    }

    private void bindListeners() {
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        neutralView.setOnClickListener(this);
    }


    public void setContentTextColor(int color) {
        if (cancelView != null ){
            contentView.setTextColor(color);
        }
    }

    public void setContentLineSpacing(float add, float mult) {
        if (cancelView != null ){
            contentView.setLineSpacing(add, mult);
        }
    }

    private void keepImmersive() {
        // The system clears hide-navigation on its own at the next touch; the listener below then
        // puts the flags back.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION); // 隐藏导航栏..
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                int flags;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // On every visibility change, including the system showing the bars, this
                    // reapplies sticky immersive flags from API 19, or low-profile flags below
                    // that.
                    flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                } else {
                    flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE;
                }
                getWindow().getDecorView().setSystemUiVisibility(flags);
            }
        });
    }



    /**
     * Read only in findViews, so it must be set before the dialog is first shown.
     */
    public void setBottomPadding(int padding) {
        bottomPadding = padding;
    }
}
