/*
 * A dropdown PopupWindow holding a column of text entries that slides down into view when shown
 * and slides up before it is removed. The constructor inflates the layout, applies the day or
 * night skin from the night-mode preference, looks up the entry views and sets the window to wrap
 * its content, take focus and accept outside touches. showAsDropDown raises the popup 5 px and
 * starts animateIn. dismiss is overridden to run animateOut, whose end callback reaches the real
 * PopupWindow dismissal through finishDismiss. The dismissing flag makes extra dismiss calls do
 * nothing while the exit animation runs. The entry views are protected fields with no listeners
 * attached here.
 */
package com.jd.app.reader.menu.ui;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jd.app.reader.menu.R;
import com.weltetia.app.reader.res.skin.SkinManager;
import com.weltetia.app.reader.tools.base.CoreActivity;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;

public class MoreMenuPopup extends PopupWindow {
    protected LinearLayout moreLayout;
    protected TextView searchView;
    protected TextView markView;
    protected TextView remindView;
    protected TextView hideNoteView;
    protected TextView aboutView;
    protected TextView shareView;
    protected TextView recommendView;
    protected CoreActivity activity;
    /**
     * Height of moreLayout, measured on the first entry-animation frame and then reused; 0 means
     * it has not been measured yet.
     */
    private int contentHeight;
    protected View rootView;
    /**
     * True from the start of the exit animation until it ends; animateOut returns early while it
     * is set.
     */
    boolean dismissing;
    protected SkinManager skinManager;

    public MoreMenuPopup(CoreActivity activity) {
        super(activity);
        this.activity = activity;
        rootView = LayoutInflater.from(activity).inflate(R.layout.menu_main_more_layout, null);
        skinManager = new SkinManager(activity, R.layout.menu_main_more_layout, rootView);
        SkinManager.Skin skin = SpUtils.getBoolean(activity, SpKey.APP_NIGHT_MODE, false) ?
                SkinManager.Skin.NIGHT : SkinManager.Skin.DAY;
        skinManager.setSkin(skin);
        setContentView(rootView);
        initViews(rootView);
        setTouchable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // The colour 0xffffff has a zero alpha byte, so this background draws fully transparent.
        setBackgroundDrawable(new ColorDrawable(0xffffff));
        dismissing = false;
    }

    /**
     * Calls super.dismiss() directly, because the overridden dismiss() would only start another
     * exit animation.
     */
    private void finishDismiss() {
        dismissing=false;
        super.dismiss();
    }

    /**
     * Every dismiss through this method, including the ones PopupWindow makes for outside touches,
     * slides the content out first.
     */
    @Override
    public void dismiss() {
        animateOut();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        // Shifts the popup 5 px up from the requested offset before the entry slide starts.
        super.showAsDropDown(anchor, xoff, yoff - 5, gravity);
        animateIn();
    }

    protected void animateIn() {
        Animation animIn = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                if (moreLayout == null) {
                    return;
                }
                if (contentHeight == 0) {
                    contentHeight = moreLayout.getHeight();
                }
                // Starts one full height above and slides to zero. For example, with contentHeight
                // 300: t=0 gives -300, t=0.5 gives -150, and t=1 gives 0.
                int offY = (int) (contentHeight * (1.0f - interpolatedTime)) * -1;
                moreLayout.setTranslationY(offY);
            }
        };
        animIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Both the entry and the exit slide last 300 ms.
        animIn.setDuration(300);
        moreLayout.setAnimation(animIn);
        moreLayout.startAnimation(animIn);
    }


    private void initViews(View rootView) {
        moreLayout = rootView.findViewById(R.id.menu_header_more_layout);
        searchView = rootView.findViewById(R.id.menu_header_more_search);
        markView = rootView.findViewById(R.id.menu_header_more_mark);
        remindView = rootView.findViewById(R.id.menu_header_more_remind);
        hideNoteView = rootView.findViewById(R.id.menu_header_more_hide_other_note);
        aboutView = rootView.findViewById(R.id.menu_header_more_about);
        shareView = rootView.findViewById(R.id.menu_header_more_share);
        recommendView = rootView.findViewById(R.id.menu_header_more_recommend);
    }


    /**
     * Slides the whole content view upward by its height, then dismisses the window when the
     * animation ends.
     */
    protected void animateOut() {
        if (dismissing) {
            return;
        }
        // The height is read once, before the animation starts, so each frame uses the same
        // distance.
        final int height = getContentView().getHeight();
        Animation animOut = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                if (getContentView() == null) {
                    return;
                }
                // With a height of 300, t=0.5 moves the content up 150 px, and t=1 moves it up 300
                // px, which is fully out of view.
                int offY = (int) (height * interpolatedTime);
                getContentView().setTranslationY(-offY);
            }
        };
        animOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The flag is set when the animation actually starts, not when animateOut is
                // called.
                dismissing = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismissing = false;
                // finishDismiss clears the flag again and performs the real window dismissal.
                finishDismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animOut.setDuration(300);
        getContentView().setAnimation(animOut);
        getContentView().startAnimation(animOut);
    }
}
