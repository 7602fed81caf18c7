/*
 * Plays a full-window transition over an activity. A snapshot of a chosen view is shown in a
 * floating, untouchable window and animated out from that view's on-screen box. start() takes the
 * snapshot, rebuilds the overlay with attachOverlay, adds it through the WindowManager and, 100 ms
 * later, runs one animation set on the background layer and another on the snapshot image. Both
 * sets report to this object, which raises TransitionCallback.onStart and onEnd and adds a loading
 * indicator when an animation ends. dismiss() takes the window down. The static helpers choose
 * theme backgrounds and build the tinted loading view.
 */
package com.weltetia.app.reader.tools.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.tools.R;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;

public class TransitionOverlay implements Animation.AnimationListener {

    private Activity activity = null;
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams layoutParams = null;
    private DisplayMetrics displayMetrics = null;

    /**
     * The x, y of the target view on screen. y has the status bar height subtracted so it matches
     * the overlay window's coordinates.
     */
    private int[] screenLocation = new int[2];

    private RelativeLayout contentLayout = null;
    private ImageView imageView = null;
    private RelativeLayout overlayLayout = null;

    /**
     * The target view's size, read in attachOverlay. It is the divisor in every scale and
     * translate ratio, so a zero-sized view gives infinite ratios.
     */
    private int viewWidth;
    private int viewHeight;

    /**
     * Set to true by start(). It selects the measuring branch in attachOverlay and
     * createOpenAnimation, and it gates dismiss() and the teardown in onAnimationEnd.
     */
    private boolean reverse = false;

    /**
     * A copy of the target view's drawing cache, shown in imageView. clearBitmaps recycles it
     * together with secondSnapshot.
     */
    private Bitmap snapshot = null;
    private Bitmap secondSnapshot = null;

    private TransitionCallback callback = null;

    private boolean cancelled = false;

    /**
     * Set to false in onAnimationStart and back to true in onAnimationEnd. The loading view is
     * added only on an end that follows a start.
     */
    private boolean idle = true;

    /**
     * Lets the two animation sets, which share this listener, call callback.onEnd only once per
     * start().
     */
    private boolean callbackNotified = false;

    private int statusBarHeight;
    private int screenHeight;

    public TransitionOverlay(Activity activity) {
        this.activity = activity;

        displayMetrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        statusBarHeight = ScreenUtils.getStatusBarHeight(this.activity);
        screenHeight = ScreenUtils.getScreenHeight(this.activity);
        windowManager = (WindowManager) this.activity.getSystemService(Context.WINDOW_SERVICE);

        // The window parameters are built once here. start() later overwrites their flags.
        layoutParams = createLayoutParams(activity);
    }

    /**
     * Builds an untouchable, unfocusable, translucent window anchored at the top-left and as wide
     * as the screen. With a navigation bar of non-zero height, the height is the real screen
     * height minus that bar, plus NavigationBarUtils' extra height, plus 10. For example, 2400 -
     * 120 + 0 + 10 = 2290. Otherwise the height is ScreenUtils.getScreenHeight.
     */
    public static WindowManager.LayoutParams createLayoutParams(Activity activity) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.alpha = 1;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.flags =
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        if (NavigationBarUtils.hasNavigationBar()) {
            int navigationBarHeight = NavigationBarUtils.getNavigationBarHeight(activity);
            if (navigationBarHeight != 0) {
                layoutParams.height = ScreenUtils.getRealScreenHeight(activity) - navigationBarHeight + NavigationBarUtils.getExtraHeight(activity) + 10;
            } else {
                layoutParams.height = ScreenUtils.getScreenHeight(activity);
            }
        } else {
            layoutParams.height = ScreenUtils.getScreenHeight(activity);
        }

        return layoutParams;
    }

    private TranslateAnimation createTranslateAnimation(float xRatio, float yRatio, int duration) {
        // Both ratios are fractions of the animated view's own size, moving from 0 to xRatio or
        // yRatio. fillAfter keeps the view at the end position.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, xRatio,
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, yRatio);
        translateAnimation.setDuration(duration);
        translateAnimation.setFillAfter(true);

        return translateAnimation;
    }

    private ScaleAnimation createScaleAnimation(float xRatio, float yRatio, int duration) {
        // Scales from 1 to the given factors around the view's top-left corner (pivot 0, 0
        // relative to self).
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, xRatio, 1.0F, yRatio, Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F);
        scaleAnimation.setDuration(duration);
        scaleAnimation.setFillAfter(true);

        return scaleAnimation;
    }

    private AnimationSet createOpenAnimation() {
        float scaleX;
        float scaleY;
        float toX;
        float toY;
        // Example for reverse: screen 1080 wide with screenHeight 1920, view 360×480 at (0, 200).
        // That gives scaleX = 3, scaleY = 4, toX = 0 and toY = -200/480 ≈ -0.42. The box grows to
        // the screen size and moves up by its own offset.
        if (reverse) {
            scaleX = (float) displayMetrics.widthPixels / viewWidth;
            scaleY = (float) (screenHeight) / viewHeight;
            toX = -(float) screenLocation[0] / viewWidth;
            toY = -(float) screenLocation[1] / viewHeight;
        } else {
            // The non-reverse branch inverts the ratios and measures the offsets against the
            // screen size instead of the view size.
            scaleX = (float) viewWidth / displayMetrics.widthPixels;
            scaleY = (float) viewHeight / (screenHeight);
            toX = (float) screenLocation[0] / displayMetrics.widthPixels;
            toY = (float) screenLocation[1] / (screenHeight);
        }

        // true shares one interpolator across the children. The children's 700 ms durations match
        // the set's.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setDuration(700L);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(createScaleAnimation(scaleX, scaleY, 700));
        animationSet.addAnimation(createTranslateAnimation(toX, toY, 700));
        animationSet.setAnimationListener(this);
        return animationSet;
    }

    private AnimationSet createCloseAnimation() {
        // The scale and translate targets equal the reverse branch of createOpenAnimation, so
        // imageView follows the same path as contentLayout.
        float scaleX = (float) displayMetrics.widthPixels / (float) viewWidth;
        float scaleY = (float) (screenHeight) / (float) viewHeight;
        float toX = (float) screenLocation[0] / (float) viewWidth;
        float toY = (float) screenLocation[1] / (float) viewHeight;

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setDuration(700L);
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(this);

        // An extra animation from LocalPluginFactory, built with these arguments. It ends at 620
        // ms, shorter than the set's 700 ms, and fillAfter holds its end state for the rest.
        Animation rotation = new LocalPluginFactory(0, -180, 0F, 0F, 0F, false);
        rotation.setDuration(620L);
        rotation.setFillAfter(true);

        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, scaleX, 1.0F, scaleY, Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F);
        scaleAnimation.setDuration(700L);
        scaleAnimation.setFillAfter(true);

        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -toX,
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -toY);
        translateAnimation.setDuration(700L);
        translateAnimation.setFillAfter(true);

        animationSet.addAnimation(rotation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setAnimationListener(this);

        return animationSet;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Both sets start together and set idle to false. The first to end adds the loading view
        // and resets idle, so the second end adds nothing.
        if (!idle) {
            addLoadingView(activity, overlayLayout);
        }
        idle = true;
        // After a reverse run the overlay stays on screen with the loading view until dismiss() is
        // called. Only non-reverse runs hide it and free the bitmaps here.
        if (!reverse) {
            overlayLayout.setVisibility(View.GONE);
            clearBitmaps();
        }
        if (callback != null && !callbackNotified) {
            callback.onEnd();
            callbackNotified = true;
        }

        if (!reverse) {
            try {
                // The window is removed 200 ms later on the main looper, and only if the overlay
                // is still attached.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (overlayLayout.getParent() != null) {
                            windowManager.removeView(overlayLayout);
                        }
                    }
                }, 200);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Runs once for each of the two sets, so callback.onStart can be called twice per start().
        idle = false;
        if (callback != null) {
            callback.onStart();
        }
        if (null != snapshot) {
            imageView.setImageBitmap(snapshot);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    private void clearBitmaps() {
        // The image and background are detached before the bitmaps are recycled, so no view is
        // left drawing a recycled bitmap.
        imageView.setImageBitmap(null);
        contentLayout.setBackgroundDrawable(null);
        if (snapshot != null && !snapshot.isRecycled()) {
            snapshot.recycle();
            snapshot = null;
        }
        if (secondSnapshot != null && !secondSnapshot.isRecycled()) {
            secondSnapshot.recycle();
            secondSnapshot = null;
        }
    }

    private void attachOverlay(View v) {
        // Each call tears down the previous overlay window and builds a fresh view tree. Views
        // from earlier runs are never reused.
        try {
            if (overlayLayout != null && overlayLayout.getParent() != null) {
                windowManager.removeView(overlayLayout);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        overlayLayout = new RelativeLayout(activity);
        contentLayout = new RelativeLayout(activity);
        imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        overlayLayout.setVisibility(View.GONE);

        if (reverse) {
            viewWidth = v.getWidth();
            viewHeight = v.getHeight();
            v.getLocationOnScreen(screenLocation);
            // getLocationOnScreen counts from the top of the display, while the overlay window
            // content is placed at the top-left with a status bar offset. Subtracting
            // statusBarHeight aligns the two.
            screenLocation[1] -= statusBarHeight;

            contentLayout.removeAllViews();
            float scaleX = (float) displayMetrics.widthPixels / (float) viewWidth;
            float scaleY = (float) (screenHeight) / (float) viewHeight;
            int imageWidth = (int) (ScreenUtils.dipToPx(activity, 90) / scaleX);
            int imageHeight = (int) (ScreenUtils.dipToPx(activity, 90) / scaleY);
            RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
            imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        }

        // In reverse mode, contentLayout and imageView both get this box, sized to the target view
        // and placed at its position. Otherwise the box fills the screen.
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
        if (reverse) {
            contentLayoutParams.width = viewWidth;
            contentLayoutParams.height = viewHeight;
            contentLayoutParams.setMargins(screenLocation[0], screenLocation[1], 0, 0);
        } else {
            contentLayoutParams.width = displayMetrics.widthPixels;
            contentLayoutParams.height = screenHeight;
            contentLayoutParams.setMargins(0, 0, 0, 0);
        }
        contentLayout.setLayoutParams(contentLayoutParams);
        imageView.setLayoutParams(contentLayoutParams);

        // contentLayout is added first, so the snapshot image draws on top of the themed
        // background.
        overlayLayout.removeAllViews();
        overlayLayout.addView(contentLayout, contentLayoutParams);
        overlayLayout.addView(imageView, contentLayoutParams);
        overlayLayout.setVisibility(View.VISIBLE);

        // In night mode, a full-size gray view is added last so it covers both layers.
        if (BaseApplication.getAppNightMode()) {
            TextView mask = new TextView(activity);
            mask.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mask.setBackgroundResource(R.color.gray_night);
            overlayLayout.addView(mask);
        }

        try {
            // Failures when adding the window are only printed, so start() still schedules the
            // animations.
            windowManager.addView(overlayLayout, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point. It does nothing if the activity is finishing or the view is null.
     */
    public void start(View v, TransitionCallback callback) {
        if ((activity.isFinishing()) || v == null) {
            return;
        }
        reverse = true;
        callbackNotified = false;
        this.callback = callback;

        // Replaces the flags from createLayoutParams, dropping FLAG_LAYOUT_NO_LIMITS but keeping
        // the window untouchable and unfocusable.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        attachOverlay(v);

        if (contentLayout != null) {
            contentLayout.clearAnimation();
        }
        if (imageView != null) {
            imageView.clearAnimation();
        }

        // The drawing cache is copied into snapshot before destroyDrawingCache discards it.
        v.setDrawingCacheEnabled(true);
        Bitmap drawingCache = v.getDrawingCache();
        snapshot = drawingCache != null ? Bitmap.createBitmap(drawingCache) : null;
        v.destroyDrawingCache();

        setBackgroundByTheme(activity, contentLayout);
        if (snapshot != null && imageView != null) {
            imageView.setImageBitmap(snapshot);
        }

        // new Handler() binds to the calling thread's looper, so start() must run on a looper
        // thread, normally the UI thread. Both animation sets begin together after 100 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (contentLayout != null) {
                    contentLayout.startAnimation(createOpenAnimation());
                }
                if (imageView != null) {
                    imageView.startAnimation(createCloseAnimation());
                }
            }
        }, 100);
    }

    /**
     * Priority order is ink mode (white), then night mode (black), then the saved reader
     * background index. A null view is ignored.
     */
    public static void setBackgroundByTheme(Context context, View view) {
        if (view != null) {
            if (DeviceUtils.isInkMode()) {
                view.setBackgroundColor(Color.WHITE);
            } else if (SpUtils.getBoolean(context, SpKey.APP_NIGHT_MODE, false)) {
                view.setBackgroundColor(Color.BLACK);
            } else {
                int index = SpUtils.getInt(context, SpKey.READER_SETTING_BACKGROUND_INDEX, 0);
                // An out-of-range saved index, such as 7 or -1, falls back to the first color.
                if (index < 0 || index >= BACKGROUND_COLORS.length) {
                    view.setBackgroundColor(BACKGROUND_COLORS[0]);
                } else {
                    view.setBackgroundColor(BACKGROUND_COLORS[index]);
                }
            }
        }
    }

    /**
     * Indexed by the saved READER_SETTING_BACKGROUND_INDEX, which is valid from 0 to 4.
     */
    static int[] BACKGROUND_COLORS = new int[]{0xFFF8F8F6, 0xFFDED3BC, 0xFFF2E9D6, 0xFFCCE8CF, 0xFF202020};

    /**
     * Adds a centered vertical group, an icon over the text "加载中...", to parent. Both use alpha
     * 0.2 in night mode and 0.1 otherwise. The color is black in ink mode, else the saved reader
     * text color, which defaults to 0.
     */
    public static void addLoadingView(Activity activity, ViewGroup parent) {
        boolean isNightOn = SpUtils.getBoolean(activity, SpKey.APP_NIGHT_MODE, false);
        float alpha = isNightOn ? 0.2f : 0.1f;

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(0, 0, 0, 100);
        int color;
        if (DeviceUtils.isInkMode()) {
            color = Color.BLACK;
        } else {
            color = SpUtils.getInt(activity, SpKey.READER_SETTING_TEXT_COLOR, 0);
        }

        ImageView imageView = new ImageView(activity);
        Bitmap bitmap = tintLoadingIcon(activity, color);
        String loadingInfo = "addLoadingView: " + bitmap.getWidth() + "," + bitmap.getHeight();
        imageView.setImageBitmap(bitmap);
        imageView.setAlpha(alpha);

        layout.addView(imageView, new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));

        TextView text = new TextView(activity);
        text.setTextSize(14);
        // The alpha byte is replaced with alpha × 255. For example, night mode with color
        // 0xFF333333 gives (int)(0.2 × 255) = 51 = 0x33, so the text color is 0x33333333.
        color = 0xffffff & color;
        text.setTextColor(((int) (alpha * 255) << 24) | color);
        text.setText("加载中...");

        layout.addView(text, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        parent.addView(layout, layoutParams);
    }

    /**
     * Returns a new ARGB_8888 bitmap of the loading icon. Each pixel keeps its own alpha and takes
     * the RGB of color.
     */
    private static Bitmap tintLoadingIcon(Activity activity, int color) {
        Bitmap temp = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.icon_reader_loading);
        int width = temp.getWidth();
        int height = temp.getHeight();

        int[] pixels = new int[width * height];
        temp.getPixels(pixels, 0, width, 0, 0, width, height);

        // 保留每个像素的透明度, 颜色替换为指定颜色
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                int idx = y * width + x;
                // For example, pixel 0x80FFFFFF with color 0xFF102030 becomes 0x80102030.
                pixels[idx] = (pixels[idx] & 0xFF000000) | (0xFFFFFF & color);
            }
        }

        // The pixels are already in the array, so the decoded source can be recycled before the
        // new bitmap is built from that array.
        temp.recycle();

        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Hides and removes the overlay window. It does nothing unless start() has set reverse, or
     * when cancelled is set.
     */
    public void dismiss() {
        if (!reverse) {
            return;
        }

        if (cancelled) {
            return;
        }

        overlayLayout.setVisibility(View.GONE);
        try {
            if (overlayLayout.getParent() != null) {
                windowManager.removeView(overlayLayout);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * onStart can arrive once per animation set. onEnd arrives at most once per start().
     */
    public interface TransitionCallback {
        void onStart();

        void onEnd();
    }
}
