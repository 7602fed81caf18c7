/*
 * Plays a full-screen switching animation in an overlay window that the constructor adds to the
 * activity's WindowManager and starts at once. A snapshot bitmap shrinks into a card, the card and
 * a second panel slide sideways, the panel grows to fill the screen, a frame animation plays, and
 * then the overlay fades out and removes itself. The stages are chained through StepListener
 * numbers 1, 2 and 3, then handler messages 0 and 1, then step 4. All stages share the measured
 * screen size, the card size and the vertical offset. The type field, 1 or 2, picks the graphics
 * and the direction of travel.
 */
package com.weltetia.app.reader.psersonalcenter.company;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weltetia.app.reader.psersonalcenter.R;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.util.ActivityStack;
import com.weltetia.app.reader.tools.util.ScreenUtils;

public class TeamChangeAnimator {
    private Activity activity = null;
    private int type;
    /**
     * Snapshot shown in leftImage; handler message 1 recycles it and clears it, once the overlay
     * no longer needs it.
     */
    private Bitmap bitmap;
    /**
     * Called once the panel has filled the screen, before the frame animation and the fade-out.
     */
    private OnFinishCallback callback;
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams layoutParams = null;

    private RelativeLayout rootLayout = null;
    private ImageView leftImage = null;
    private RelativeLayout rightLayout = null;
    private ImageView centerIcon=null;
    private ImageView animIcon=null;

    /**
     * Card size shared by every stage: the width is the screen width minus 110dp, and the height
     * is 1.7 times the width.
     */
    private int panelWidth ;
    private int panelHeight ;

    /**
     * Top gap that centres the card vertically; it is used both as a margin and as the translation
     * that undoes it.
     */
    private float verticalOffset = 0;
    private float density;
    private int screenWidth;
    private int screenHeight;

    /**
     * Runs the last stages on the thread that built this object. Message 0 starts the loading
     * frames and schedules message 1 for 1200ms later; message 1 releases the images and fades the
     * overlay out.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Drops any queued duplicate, so the frames and the 1200ms timer start only
                    // once.
                    handler.removeMessages(0);
                    handler.sendEmptyMessageDelayed(1, 1200);
                    ((AnimationDrawable)animIcon.getBackground()).start();
                    break;
                case 1:
                    handler.removeMessages(1);
                    // The images are detached before recycle, so no view draws the recycled bitmap
                    // during the fade.
                    animIcon.setBackgroundResource(0);
                    leftImage.setImageResource(0);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                        bitmap=null;
                    }
                    // Once alpha reaches 0, step 4 removes the overlay from the window.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(rootLayout, "alpha", 1f, 0f);
                    animator.addListener(new StepListener(4));
                    animator.start();

                    break;
            }
            return true;
        }
    });

    /**
     * The content view must already be laid out, because its width and height size every stage
     * below.
     */
    public TeamChangeAnimator(final Activity activity, Bitmap bitmap,int type, OnFinishCallback callback) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.type = type;
        this.callback = callback;

        DisplayMetrics metrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Converts the dp constants used below (110, 66, 44, 33, 77) to pixels.
        density = metrics.density;

        ScreenUtils.init(this.activity);
        // Measures the top activity from ActivityStack when there is one, otherwise the activity
        // passed in.
        final Activity last = ActivityStack.getInstance().getTopActivity();
        View contentView = last != null ?
                last.findViewById(android.R.id.content) : activity.findViewById(android.R.id.content);
        screenWidth = contentView.getWidth();
        screenHeight = contentView.getHeight();

        windowManager = (WindowManager) this.activity.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.alpha = 1.0f;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // The overlay takes no input focus, so key events go to the window beneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        rootLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.team_change_anim, null, true);
        leftImage = (ImageView) rootLayout.findViewById(R.id.mLeftLayoutImg);
        rightLayout = (RelativeLayout) rootLayout.findViewById(R.id.mRightLayout);
        ImageView logo = (ImageView) rootLayout.findViewById(R.id.mLogo);
        centerIcon = (ImageView) rootLayout.findViewById(R.id.centericon);
        animIcon = (ImageView) rootLayout.findViewById(R.id.animIcon);



        if (BaseApplication.getAppNightMode()) {
            rootLayout.findViewById(R.id.gray_night).setVisibility(View.VISIBLE);
        } else {
            rootLayout.findViewById(R.id.gray_night).setVisibility(View.GONE);
        }

        // Without a snapshot the card shows as plain white.
        if (bitmap == null) {
            leftImage.setImageBitmap(null);
            leftImage.setBackgroundColor(0xFFFFFFFF);
        } else {
            leftImage.setImageBitmap(bitmap);
        }

        // Example: width 1080, height 1920 and density 3 give panelWidth 750, panelHeight 1275 and
        // verticalOffset 322, because the integer division of 645 by 2 truncates before the float
        // assignment.
        panelWidth = (int) (screenWidth - density* 110);
        panelHeight = (int) (panelWidth * 1.7f);
        verticalOffset = (screenHeight - panelHeight) / 2;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(panelWidth, panelHeight);
        // The image starts at full screen, so scaling it by panel over screen shrinks it exactly
        // to card size.
        final RelativeLayout.LayoutParams leftLayoutParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);

        /**
         * 团队版入口
         */
        if (1 == type) {
            logo.setImageResource(R.mipmap.tuanduiban_logo);
            centerIcon.setBackgroundResource(R.mipmap.tob_anim_bg);
            animIcon.setBackgroundResource(R.drawable.tob_loading);
            // Type 1 starts the panel mostly off the right edge; with the example numbers its left
            // margin is 948. Step 2 then slides it left by panelWidth, so it rests at 66dp.
            params.setMargins((int) (panelWidth + 66 * density), (int) verticalOffset, -panelWidth, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        /**
         * 个人版入口
         */
        } else if (2 == type){
            logo.setImageResource(R.mipmap.gerenban_logo);
            centerIcon.setBackgroundResource(R.mipmap.toc_anim_bg);
            animIcon.setBackgroundResource(R.drawable.toc_loading);
            // Type 2 starts the panel mostly off the left edge, with a margin of 132 minus 750, or
            // -618, so only 44dp shows. Step 2 then slides it right by panelWidth.
            params.setMargins((int) (44*density - panelWidth), (int) verticalOffset, 0, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }

        leftImage.setLayoutParams(leftLayoutParams);
        rightLayout.setLayoutParams(params);

        // WindowManager rejects a view that is already attached, so any earlier attachment is
        // removed first.
        if (rootLayout.getParent() != null) {
            windowManager.removeView(rootLayout);
        }
        windowManager.addView(rootLayout, layoutParams);

        // Starts step 1; the rest of the chain follows from animator listeners and handler
        // messages.
        scaleLeftImage();
    }

    /**
     * Step 3: replaces the translation left by step 2 with an equal margin, so the panel stays in
     * place. It then grows the panel from its top-left corner by screen over panel while moving
     * that corner to 0,0. Example: sx = 1080/750 = 1.44, and sy = 1920/1275 ≈ 1.51.
     */
    private void scaleRightPanel() {
        float dx = 0, sx, sy;

        sx = (screenWidth / (float)panelWidth);
        sy = (screenHeight / (float)panelHeight);

        if (1 == type){
            dx = 66 * density;
        }else if (2 == type){
            dx = 44 * density;
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(panelWidth, panelHeight);
        params.setMargins((int) (dx), (int) verticalOffset, 0, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rightLayout.setLayoutParams(params);

        // Draws the panel over the card image while it grows.
        rightLayout.bringToFront();

        AnimatorSet set = new AnimatorSet();
        rightLayout.setPivotX(0);
        rightLayout.setPivotY(0);
        rightLayout.invalidate();

        set.playTogether(
                ObjectAnimator.ofFloat(rightLayout, "scaleX", 1f, sx),
                ObjectAnimator.ofFloat(rightLayout, "scaleY", 1f, sy),
                ObjectAnimator.ofFloat(rightLayout, "translationX", 0, -dx),
                ObjectAnimator.ofFloat(rightLayout, "translationY", 0, -verticalOffset)
        );
        set.setDuration(600).start();
        // The listener is added after start, which still works because the end callback arrives
        // 600ms later.
        set.addListener(new StepListener(3));
    }

    /**
     * Step 1: shrinks the full-screen snapshot from its top-left corner to card size. It moves the
     * snapshot to x 33dp for type 1 or 77dp for type 2, and to y verticalOffset. Example: sx =
     * 750/1080 ≈ 0.69.
     */
    private void scaleLeftImage() {
        float dx = 0, sx, sy;

        if (1 == type) {
            dx = 33 * density;
        }else if(2 == type){
            dx = 77 * density;
        }

        sx = panelWidth / (float)screenWidth;
        sy = panelHeight / (float)screenHeight;

        AnimatorSet set = new AnimatorSet();
        leftImage.setPivotX(0);
        leftImage.setPivotY(0);
        leftImage.invalidate();
        set.playTogether(
                ObjectAnimator.ofFloat(leftImage, "scaleX", 1f, sx),
                ObjectAnimator.ofFloat(leftImage, "scaleY", 1f, sy),
                ObjectAnimator.ofFloat(leftImage, "translationX", 0, dx),
                ObjectAnimator.ofFloat(leftImage, "translationY", 0, verticalOffset)
        );
        set.setDuration(600);
        set.addListener(new StepListener(1));
        set.start();
    }

    /**
     * Step 2: for type 1 the card moves off the left edge, leaving 44dp showing, while the panel
     * slides left by panelWidth to 66dp. For type 2 the card moves right to screenWidth minus
     * 44dp, while the panel slides right to 44dp. Both animations run 600ms, so only the panel's
     * animator carries the next step.
     */
    private void slideInPanels() {
        float leftPreX = 0, leftX = 0, rightPreX = 0;
        if (1 == type) {
            leftPreX = 33 * density;
            leftX = density*44 - panelWidth;
            rightPreX = -panelWidth;
        }else if(2 == type){
            leftPreX = 77 * density;
            leftX = screenWidth - density*44;
            rightPreX = panelWidth;
        }
        ObjectAnimator.ofFloat(leftImage, "translationX", leftPreX, leftX).setDuration(600).start();
        ObjectAnimator objecktAnimator = ObjectAnimator.ofFloat(rightLayout, "translationX", 0, rightPreX);
        objecktAnimator.setDuration(600);
        objecktAnimator.addListener(new StepListener(2));
        objecktAnimator.start();
    }

    public interface OnFinishCallback {
        void onFinish();
    }

    /**
     * Chooses the next stage when an animator ends, using the step number it was created with.
     */
    private class StepListener implements  ObjectAnimator.AnimatorListener{
        private int step;
        public StepListener(int step) {
            this.step = step;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            switch (step) {
                case 1:

                    slideInPanels();

                    break;
                case 2:
                    scaleRightPanel();
                    break;
                case 3:
                    // The callback runs first; the card is then hidden and the handler starts the
                    // loading frames.
                    callback.onFinish();

                    leftImage.setVisibility(View.GONE);
                    handler.sendEmptyMessage(0);
                    break;
                case 4:
                    // Removes the overlay only if it is still attached.
                    if (rootLayout != null && rootLayout.getParent() != null) {
                        windowManager.removeView(rootLayout);
                    }
                    break;
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };
}
