/*
 * Shows a full-screen, transparent, non-cancelable loading overlay with an animated image, an
 * optional message and a close button. The message and the useSkin flag are read in onCreate,
 * which runs during the first show(), so both must be set before that. After that, show() only
 * reapplies the day or night skin and ignores calls while the dialog is already showing. The close
 * button is the only way for the user to close it: it calls the optional cancel listener and then
 * dismiss().
 */
package com.weltetia.app.reader.res.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.weltetia.app.reader.res.R;
import com.weltetia.app.reader.res.skin.SkinManager;
import com.weltetia.app.reader.tools.base.CoreActivity;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.ScreenUtils;

public class LoadingDialog extends Dialog {

    /**
     * Measured once in the constructor and used as the window size; size changes after that are
     * not picked up.
     */
    private int screenWidth;
    private int screenHeight;
    private String message;
    private ImageView loadingImage;
    private View.OnClickListener cancelListener;
    private SkinManager skinManager;
    /**
     * Read only in onCreate, where the SkinManager is either created or never created; setting
     * this after the first show() has no effect.
     */
    private boolean useSkin = false;

    public void setUseSkin(boolean use) {
        this.useSkin = use;
    }

    public LoadingDialog(@NonNull Activity context) {
        super(context, R.style.TransparentDialog);
        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);
    }

    public LoadingDialog(@NonNull Activity context, String message) {
        super(context, R.style.TransparentDialog);
        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);
        this.message = message;
    }
    /**
     * Sizes the window to the stored screen size, centred, with no decor padding and a fully
     * transparent background (color 0), then blocks cancelling by the back key or an outside
     * touch.
     */
    private void applyWindowLayout() {
        Window window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            decorView.setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams params = window.getAttributes();
            params.width = screenWidth;
            params.height = screenHeight;
            params.gravity = Gravity.CENTER;

            window.setAttributes(params);
            window.setBackgroundDrawable(new ColorDrawable(0));
        }

        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public void dismiss() {
        Context context = getContext();
        // Dismissal is skipped only when the context is a CoreActivity that reports itself
        // destroyed; any other context dismisses normally.
        if ( !(context instanceof CoreActivity)
                || !((CoreActivity) context).isActivityDestroyed()) {
           super.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyWindowLayout();
        setContentView(R.layout.res_comm_dialog_layout);

        View rootView = findViewById(R.id.res_loading_root_layout);
        if (useSkin) {
            skinManager = new SkinManager(getContext(), R.layout.res_comm_dialog_layout, rootView);
            skinManager.setSkin(SpUtils.getBoolean(getContext(), SpKey.APP_NIGHT_MODE, false) ? SkinManager.Skin.NIGHT : SkinManager.Skin.DAY);
        }

        TextView tvMessage = findViewById(R.id.res_loading_text);
        // A null or empty message leaves the layout's own text in place.
        if(!TextUtils.isEmpty(this.message)){
            tvMessage.setText(this.message);
        }
        View ivClose = findViewById(R.id.res_loading_close);
        loadingImage = (ImageView) findViewById(R.id.res_loading_img);
        // The cast expects the image's drawable to be an AnimationDrawable; the animation is
        // started once, here.
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getDrawable();
        animationDrawable.start();

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before dismiss(), so it still sees the dialog open.
                if (cancelListener != null) {
                    cancelListener.onClick(ivClose);
                }
                dismiss();
            }
        });
    }

    public void setCancelListener(View.OnClickListener listener) {
        this.cancelListener = listener;
    }

    @Override
    public void show() {
        // Repeat calls while the dialog is visible are ignored, so the skin is not reapplied then.
        if (isShowing()) {
            return;
        }
        // skinManager exists only when useSkin was true at onCreate; on the first show it is still
        // null here, and onCreate sets the skin itself.
        if(null != skinManager){
            skinManager.setSkin(SpUtils.getBoolean(getContext(), SpKey.APP_NIGHT_MODE, false) ? SkinManager.Skin.NIGHT : SkinManager.Skin.DAY);
        }

        super.show();
    }

    public void showLoading() {
        show();
    }
}
