/*
 * Floating audio control with an album cover, a play/pause button and a close button; it spins the
 * cover while playing and fades out when stopped. The constructor inflates the children, applies
 * icon attributes with built-in fallbacks and creates one looping rotation animator. setStatus
 * drives the display for STATUS_PLAY, STATUS_PAUSE and STATUS_STOP; button taps call setStatus and
 * then report the new value to an optional StatusChangedListener, and refreshAudioInfo copies the
 * state from the application's AudioInfo. The animator's update listener is attached only while
 * the view is in a window, and onVisibilityChanged pauses or resumes it as the view or window is
 * hidden or shown.
 */
package com.weltetia.app.reader.res.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weltetia.app.reader.res.R;
import com.weltetia.app.reader.res.defaults.DefaultImages;
import com.weltetia.app.reader.tools.base.AudioInfo;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.imageloader.ImageLoadCallback2;
import com.weltetia.app.reader.tools.imageloader.ImageLoader;
import com.weltetia.app.reader.tools.util.ScreenUtils;

/**
 * 音频播放悬浮框
 */
@Keep
public class PlayerStatusSuspendedView extends FrameLayout implements ValueAnimator.AnimatorUpdateListener {
    public static final int STATUS_PLAY = 1;
    public static final int STATUS_PAUSE = 2;
    public static final int STATUS_STOP = 0;

    private static final String TAG = "zuo_PlayerStatus";
    /**
     * Starts as STATUS_STOP, so a first setStatus(STATUS_STOP) returns early and runs no fade-out.
     */
    private int mStatus = STATUS_STOP;

    /**
     * Created once by initAnimator and reused; each lifecycle hook calls initAnimator first so the
     * field is non-null whichever runs.
     */
    private ValueAnimator mValueAnimator;

    /**
     * Created on the first STATUS_STOP and reused, so its end listener is registered only once.
     */
    private ObjectAnimator objectAnimator;
    private CircleImageView mIvAlbumCover;
    private ImageView mIvClose;
    private ImageView mIvStatus;
    private Drawable mCloseDrawable;
    /**
     * The play and pause drawables are only stored by their setters; the status button shows them
     * at the next status change.
     */
    private Drawable mPlayDrawable;
    private Drawable mPauseDrawable;
    private StatusChangedListener mOnStatusChangedListener;

    public PlayerStatusSuspendedView(Context context) {
        this(context, null);

    }

    public PlayerStatusSuspendedView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerStatusSuspendedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Leaves 5 dp on the right, converted to pixels for this context.
        setPadding(0, 0, ScreenUtils.dpToPx(context, 5.0F), 0);


        // initLayout must come before init, because init's setCloseDrawable writes to mIvClose,
        // which initLayout looks up.
        initLayout(context);
        init(context, attrs);

        initAnimator();

    }


    private void init(Context context, AttributeSet attrs) {
        // A background from XML or a style is kept; only a view without one gets the default.
        if (getBackground() == null){
            setBackgroundResource(R.drawable.bg_player_status_suspended_default);
        }
        // Each of the three icons falls back to a built-in drawable when its attribute is absent,
        // including when attrs is null from the one-argument constructor.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PlayerStatusSuspendedView);
        Drawable drawable = typedArray.getDrawable(R.styleable.PlayerStatusSuspendedView_closeIcon);
        if (drawable == null) {
            drawable = getResources().getDrawable(R.drawable.ic_suspended_close);
        }
        setCloseDrawable(drawable);
        drawable = typedArray.getDrawable(R.styleable.PlayerStatusSuspendedView_playIcon);
        if (drawable == null) {
            drawable = getResources().getDrawable(R.drawable.ic_suspended_play);
        }
        setPlayDrawable(drawable);
        drawable = typedArray.getDrawable(R.styleable.PlayerStatusSuspendedView_pauseIcon);
        if (drawable == null) {
            drawable = getResources().getDrawable(R.drawable.ic_suspended_pause);
        }
        setPauseDrawable(drawable);
        // Recycled only after all three reads, since the TypedArray can't be used afterwards.
        typedArray.recycle();

    }

    private void initAnimator() {
        if (mValueAnimator == null) {
            // Example: 0 to 360 over 10 000 ms with a linear interpolator gives one full turn
            // every ten seconds, about 36 degrees per second, restarting from 0 forever.
            mValueAnimator = ValueAnimator.ofInt(0, 360);
            mValueAnimator.setDuration(1000 * 10);
            mValueAnimator.setInterpolator(new LinearInterpolator());
            mValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mValueAnimator.setRepeatMode(ValueAnimator.RESTART);
        }
    }

    private void initLayout(Context context) {
        inflate(context, R.layout.layout_player_suspended_view, this);
        mIvClose = findViewById(R.id.iv_close);
        mIvAlbumCover = findViewById(R.id.iv_album_cover);
        mIvAlbumCover.setBorderWidth(5);
        mIvAlbumCover.setBorderColor(0x26000000);
        mIvStatus = findViewById(R.id.iv_status);

        // Close always reports STATUS_STOP, even when the view was already stopped and setStatus
        // returned early.
        mIvClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setStatus(STATUS_STOP);
                if (mOnStatusChangedListener != null) {
                    mOnStatusChangedListener.onStatusChanged(mStatus);
                }
            }
        });

        // Toggles STOP or PAUSE to PLAY and PLAY to PAUSE; the listener receives mStatus after the
        // change.
        mIvStatus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setStatus(mStatus == STATUS_STOP || mStatus == STATUS_PAUSE ? STATUS_PLAY : STATUS_PAUSE);
                if (mOnStatusChangedListener != null) {
                    mOnStatusChangedListener.onStatusChanged(mStatus);
                }
            }
        });
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator was built with ofInt, so the animated value is an Integer and the cast
        // holds.
        int value = (int) valueAnimator.getAnimatedValue();
        mIvAlbumCover.setRotation(value);
    }

    /**
     * Adds this view back as update listener on each attach, matching the removal on detach, and
     * restarts the spin only if the status is still STATUS_PLAY.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initAnimator();
        mValueAnimator.addUpdateListener(this);
        if (mStatus == STATUS_PLAY) {
            mValueAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animator and removes the listener, so the cover is not rotated while detached.
        super.onDetachedFromWindow();
        initAnimator();
        mValueAnimator.end();
        mValueAnimator.removeAllUpdateListeners();
    }


    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        //只处理自身或DecorView的可见性变化
        String simpleName = changedView.getClass().getSimpleName();
        boolean isPsw = TextUtils.equals("PlayerStatusSuspendedView", simpleName);
        boolean isDW = TextUtils.equals("DecorView", simpleName);
        initAnimator();
        if (isPsw || (isDW && this.getVisibility() == View.VISIBLE)) {
            if (visibility == View.VISIBLE) {
                if (mStatus == STATUS_PLAY) {
                    // pause and resume need API 19; below it the animator is cancelled on hide and
                    // started from 0 on show.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        if (mValueAnimator.isPaused()) {
                            mValueAnimator.resume();
                        } else {
                            mValueAnimator.start();
                        }
                    } else {
                        mValueAnimator.start();
                    }
                }
            } else {
                if (mValueAnimator.isRunning()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mValueAnimator.pause();
                    } else {
                        mValueAnimator.cancel();
                    }
                }
            }
        }
    }

    /**
     * With an audioId above 0, play or pause follows isPlaying and the cover changes only for a
     * non-empty URL, keeping the previous image otherwise; any other id sets STATUS_STOP.
     */
    public void refreshAudioInfo(){
        AudioInfo audioInfo = BaseApplication.getAudioInfo();
        if (audioInfo.getAudioId() > 0){
            String currentCoverUrl = audioInfo.getCoverUrl();
            if (!TextUtils.isEmpty(currentCoverUrl)){
                setAlbumCoverUrl(currentCoverUrl);
            }
            if (audioInfo.isPlaying()) {
                setStatus(STATUS_PLAY);
            }else{
                setStatus(STATUS_PAUSE);
            }
        }else{
            setStatus(STATUS_STOP);
        }
    }


    public void setAlbumCover(Drawable drawable) {
        mIvAlbumCover.setImageDrawable(drawable);
    }

    public void setAlbumCoverBitmap(Bitmap bitmap) {
        mIvAlbumCover.setImageBitmap(bitmap);
    }

    /**
     * URL of the last successful load; setAlbumCoverUrl skips a request only when it matches.
     */
    private String lastCoverUrl;

    public void setAlbumCoverUrl(final String coverUrl) {
        if (TextUtils.equals(coverUrl, lastCoverUrl)){
            return;
        }
        // Cleared before loading so that, if this load fails, a later call with the same URL tries
        // again; onSuccess stores the URL only once the image arrives, and failure shows the
        // default cover.
        lastCoverUrl = "";
        ImageLoader.loadImage(mIvAlbumCover, coverUrl, DefaultImages.bookCoverConfig(), new ImageLoadCallback2() {
            @Override
            public void onFail() {
                mIvAlbumCover.setImageResource(R.mipmap.default_book_cover);
            }

            @Override
            public boolean onSuccess(Object data) {
                lastCoverUrl = coverUrl;
                return false;
            }
        });
    }

    public void setAlbumOnClickListener(OnClickListener onClickListener) {
        mIvAlbumCover.setOnClickListener(onClickListener);
    }

    /**
     * Unlike the play and pause setters, this applies to its button at once.
     */
    public void setCloseDrawable(@Nullable Drawable closeDrawable) {
        mIvClose.setImageDrawable(closeDrawable);
        this.mCloseDrawable = closeDrawable;
    }

    public void setCloseDrawableRes(@DrawableRes int closeDrawableRes) {
        setCloseDrawable(getResources().getDrawable(closeDrawableRes));
    }

    /**
     * Maps each status to a broadcast Intent whose action names that status; other int values send
     * nothing.
     */
    public void setDefaultStatusChangeListener() {
        setOnStatusChangedListener(new StatusChangedListener() {
            @Override
            public void onStatusChanged(int status) {
                switch (status) {
                    case STATUS_STOP:
                        getContext().sendBroadcast(new Intent("book_play_stop"));
                        break;
                    case STATUS_PLAY:
                        getContext().sendBroadcast(new Intent("book_play_play"));
                        break;
                    case STATUS_PAUSE:
                        getContext().sendBroadcast(new Intent("book_play_pause"));
                        break;
                }
            }
        });
    }

    public void setOnStatusChangedListener(StatusChangedListener onStatusChangedListener) {
        this.mOnStatusChangedListener = onStatusChangedListener;
    }

    public void setPauseDrawable(@Nullable Drawable statusPauseDrawable) {
        this.mPauseDrawable = statusPauseDrawable;
    }

    public void setPauseDrawableRes(@DrawableRes int statusPauseDrawableRes) {
        setPauseDrawable(getResources().getDrawable(statusPauseDrawableRes));
    }

    public void setPlayDrawable(@Nullable Drawable statusPlayDrawable) {
        this.mPlayDrawable = statusPlayDrawable;
    }

    public void setPlayDrawableRes(@DrawableRes int statusPlayDrawableRes) {
        setPlayDrawable(getResources().getDrawable(statusPlayDrawableRes));
    }

    /**
     * Repeating the current status does nothing, so animations are not restarted. PLAY shows the
     * pause icon and PAUSE the play icon, so the button shows what a tap would do.
     */
    public void setStatus(int status) {
        if (status == mStatus) {
            return;
        }
        this.mStatus = status;
        switch (mStatus) {

            case STATUS_PLAY:
                setVisibility(View.VISIBLE);
                mIvStatus.setImageDrawable(mPauseDrawable);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // A paused animator resumes from its current angle; otherwise start begins
                    // again from 0.
                    if (mValueAnimator.isPaused()) {
                        mValueAnimator.resume();
                    } else {
                        mValueAnimator.start();
                    }
                } else {
                    mValueAnimator.start();
                }
                break;
            case STATUS_PAUSE:
                setVisibility(View.VISIBLE);
                mIvStatus.setImageDrawable(mPlayDrawable);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mValueAnimator.pause();//新增最低api 要求19
                } else {
                    mValueAnimator.cancel();
                }
                break;
            // No setVisibility call here, so the fade runs on whatever visibility the view already
            // has.
            case STATUS_STOP:
                mIvStatus.setImageDrawable(mPlayDrawable);
                mValueAnimator.end();
                if (objectAnimator == null) {
                    objectAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
                    objectAnimator.setDuration(300L);
                    objectAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Hides only if no other status was set during the 300 ms fade; alpha
                            // goes back to 1 either way so the next PLAY or PAUSE is fully opaque.
                            if (mStatus == STATUS_STOP) {
                                setVisibility(View.GONE);
                            }
                            setAlpha(1f);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }
                objectAnimator.start();
                break;
        }
    }

    /**
     * Receives the status after a button tap, one of the three STATUS_ values.
     */
    public interface StatusChangedListener {
        void onStatusChanged(int status);
    }
}
