/*
 * A horizontal seek bar view that draws a rounded track, a filled progress segment, a draggable
 * main thumb, and an optional secondary thumb with a text label above it. Values between min and
 * max map linearly onto x positions inside the padding, inset by half the thumb width; progressToX
 * and xToProgress convert in each direction. onMeasure computes secondaryTextHeight, and
 * getProgressContentRangeTop uses it to push the track below the label, so the geometry depends on
 * a measure pass. Thumb bounds cached during onDraw are reused by onTouchEvent for hit testing.
 * Dragging past the touch slop moves the main progress and notifies OnSeekChangeListener; a quick
 * tap on the secondary thumb reports secondaryProgress to its own listener.
 */
package com.weltetia.app.reader.res.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weltetia.app.reader.res.R;

import java.util.Locale;

public class ReaderProgressBar extends View {
    private int max;
    private int min;
    /**
     * hasMin and hasMax become true on the first setMin and setMax calls. Until then, the clamps
     * in setMax, setMin, setSecondaryProgress and setProgressWithNotify skip that bound.
     */
    private boolean hasMin;
    private boolean hasMax;
    /**
     * progress and secondaryProgress are in value units between min and max. progressBarHeight is
     * in pixels and also serves as the track's corner radius.
     */
    private int progress, secondaryProgress, progressBarHeight;
    private int progressColor, progressBarColor;
    private float density;
    private Drawable thumbDrawable, secondaryThumbDrawable;
    /**
     * Recomputed on every onDraw; ACTION_DOWN hit testing reads whatever the last draw left here.
     */
    private Rect thumbBounds = new Rect();
    private Rect secondaryThumbBounds = new Rect();
    /**
     * Becomes true only once horizontal movement in the current gesture exceeds touchSlop, and is
     * reset on ACTION_DOWN and on release.
     */
    private boolean isDragging = false;
    private float downX;
    /**
     * Centre x of the thumb while dragging, snapped to the pixel position of the current progress;
     * -1 whenever no drag is active.
     */
    private float thumbTouchX;
    private RectF progressRect = new RectF();
    private OnSeekChangeListener seekChangeListener;

    /**
     * thumbBounds grown by 5 px on every side.
     */
    private Rect thumbTouchArea = new Rect();

    private int textGap;
    /**
     * Holds a View visibility constant. GONE removes the label height from measurement, while only
     * VISIBLE draws the label, so INVISIBLE keeps the space blank.
     */
    private int secondaryProgressTextVisibility;
    private int secondaryProgressTextColor;
    private int secondaryProgressTextSize;
    /**
     * Font height plus textGap, set in onMeasure; it stays zero until the first measure pass or
     * while the label visibility is GONE.
     */
    private float secondaryTextHeight;
    private boolean showSecondaryProgress;
    /**
     * A value of 0 renders the secondary value as a percentage of the range; any other value
     * renders the raw number. The attribute default is 1.
     */
    private int secondaryProgressTextStyle;
    /**
     * Set when ACTION_DOWN lands on the secondary thumb, and cleared as soon as a drag starts, so
     * a release only counts as a secondary tap without movement.
     */
    private boolean isSecondaryThumbPressed;
    private Rect secondaryThumbTouchArea = new Rect();
    private OnSecondaryProgressThumbClickedListener secondaryThumbClickListener;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
    /**
     * Applied to both thumbs to release them; the set lacks state_pressed, so a pressed selector
     * item stops matching.
     */
    private final int[] stateNotExpanded = {-android.R.attr.state_expanded};
    private final int[] statePressed = {android.R.attr.state_pressed};
    private int touchSlop;
    private int tapTimeout;
    /**
     * Wall-clock milliseconds of the last ACTION_DOWN, compared with tapTimeout on release to
     * decide whether a secondary-thumb press was a tap.
     */
    private long downTime;

    /**
     * onStartTrackingTouch fires for every down inside the content area, including downs on the
     * secondary thumb. onProgressChanged fires on each move while dragging, with fromUser true,
     * and on any changed value from setProgressWithNotify.
     */
    public interface OnSeekChangeListener {
        void onProgressChanged(ReaderProgressBar seekBar, int progress,
                               boolean fromUser);

        void onStartTrackingTouch(ReaderProgressBar seekBar);

        void onStopTrackingTouch(ReaderProgressBar seekBar);
    }

    /**
     * Receives the current secondaryProgress when the secondary thumb is pressed and released
     * within tapTimeout without dragging.
     */
    public interface OnSecondaryProgressThumbClickedListener {
        void onSecondaryProgressThumbClicked(int secondProgress);
    }

    public ReaderProgressBar(Context context) {
        this(context, null);
    }

    public ReaderProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Touch slop and tap timeout are read before the attributes so that onTouchEvent has its
     * thresholds from the start.
     */
    public ReaderProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        tapTimeout = ViewConfiguration.getTapTimeout();
        initFromAttributes(context, attrs);
    }

    private void initFromAttributes(Context context, @Nullable AttributeSet attrs) {
        density = context.getResources().getDisplayMetrics().density;
        // Rounds 4.5 dp to pixels; for example, density 2 gives (int)(9 + 0.5) = 9 px of space
        // between the label and the secondary thumb.
        textGap = (int) (4.5f * density + 0.5f);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ReaderProgressBar); // Array of variables in the xml
        progressBarColor = a.getColor(
                R.styleable.ReaderProgressBar_progressBarColor,
                Color.parseColor("#eeece8")
        );
        progressColor = a.getColor(
                R.styleable.ReaderProgressBar_progressColor,
                Color.parseColor("#f23a35")
        );
        // setMax runs before setMin, and both run before the progress setters, so each later value
        // is clamped against the range already set. With the defaults, setMax(100) sets hasMax,
        // setMin(0) leaves min at 0 but sets hasMin, and setProgress(0) changes nothing.
        setMax(a.getInt(R.styleable.ReaderProgressBar_maxProgress, 100));
        setMin(a.getInt(R.styleable.ReaderProgressBar_minProgress, 0));
        setProgress(a.getInt(R.styleable.ReaderProgressBar_progress, 0));
        thumbDrawable = a
                .getDrawable(R.styleable.ReaderProgressBar_thumbDrawable);
        secondaryThumbDrawable = a
                .getDrawable(R.styleable.ReaderProgressBar_secondaryThumbDrawable);
        // Defaults to 3 dp, truncated to whole pixels.
        progressBarHeight = a
                .getDimensionPixelSize(
                        R.styleable.ReaderProgressBar_progressBarHeight,
                        (int) (density * 3)
                );
        setShowSecondaryProgress(a.getBoolean(
                R.styleable.ReaderProgressBar_isShowSecondaryProgress,
                false
        ));
        // Applied after the range, so setSecondaryProgress clamps an out-of-range attribute value
        // into [min, max].
        setSecondaryProgress(a.getInt(
                R.styleable.ReaderProgressBar_secondaryProgress,
                0
        ));
        setSecondaryProgressTextVisibility(a.getInt(
                R.styleable.ReaderProgressBar_secondaryProgressTextVisibility,
                View.VISIBLE
        ));
        setSecondaryProgressTextColor(a.getColor(
                R.styleable.ReaderProgressBar_secondaryProgressTextColor,
                Color.parseColor("#93918c")
        ));
        setSecondaryProgressTextSize(a.getDimensionPixelSize(
                R.styleable.ReaderProgressBar_secondaryProgressTextSize,
                (int) (density * 10)
        ));
        secondaryProgressTextStyle = a.getInt(
                R.styleable.ReaderProgressBar_secondaryProgressTextStyle,
                1
        );
        // Without a thumbDrawable attribute, the thumb is a 21 dp oval filled with
        // semi-transparent black.
        if (thumbDrawable == null) {// 默认Drawable
            ShapeDrawable outerDrawable = new ShapeDrawable(new OvalShape());
            outerDrawable.getPaint().setColor(Color.WHITE);
            outerDrawable.setIntrinsicWidth((int) (20 * density));
            outerDrawable.setIntrinsicHeight((int) (20 * density));

            ShapeDrawable innerDrawable = new ShapeDrawable(new OvalShape());
            innerDrawable.getPaint().setColor(Color.parseColor("#80000000"));
            innerDrawable.setIntrinsicHeight((int) (21 * density));
            innerDrawable.setIntrinsicWidth((int) (21 * density));

            thumbDrawable = innerDrawable;
        }
        // The default secondary thumb is a translucent oval sized to the main thumb's minimum
        // size, so both thumbs line up on the track.
        if (secondaryThumbDrawable == null) {
            secondaryThumbDrawable = new ShapeDrawable(new OvalShape());
            ((ShapeDrawable) secondaryThumbDrawable).setIntrinsicHeight(thumbDrawable.getMinimumHeight());
            ((ShapeDrawable) secondaryThumbDrawable).setIntrinsicWidth(thumbDrawable.getMinimumWidth());
            ((ShapeDrawable) secondaryThumbDrawable).getPaint().setColor(Color.parseColor("#19ef3c3c"));
        }
        // Every attribute has been read by this point, so the TypedArray can be returned to the
        // pool.
        a.recycle();
    }

    /**
     * Clamps to the track ends, and returns the left end when the range is empty, so it never
     * divides by zero. Example: with min 0, max 100, track left 20 and width 200, progress 25
     * gives 20 + round(200 × 0.25) = 70.
     */
    private int progressToX(int progress) {
        if (progress <= min || max <= min) {
            return getProgressBarLeft();
        }
        if (progress >= max) {
            return getProgressBarRight();
        }
        int progressBarLeft = getProgressBarLeft();
        float progressPercent = (float) (progress - min) / (float) (max - min);
        return progressBarLeft + Math.round(getProgressBarWidth() * progressPercent);
    }

    private int getProgressContentRangeLeft() {
        return getPaddingLeft();
    }

    private int getProgressContentRangeRight() {
        return getWidth() - getPaddingRight();
    }

    /**
     * The track is inset by half the thumb width on each side, so a thumb centred at either end
     * still fits inside the padding.
     */
    private int getProgressBarLeft() {
        return getProgressContentRangeLeft() + thumbDrawable.getMinimumWidth() / 2;
    }

    private int getProgressBarRight() {
        return getProgressContentRangeRight() - thumbDrawable.getMinimumWidth() / 2;
    }

    /**
     * When the label is not GONE, the usable area starts below the label height reserved in
     * onMeasure, rounded to whole pixels.
     */
    private int getProgressContentRangeTop() {
        return getPaddingTop() + (getSecondaryProgressTextVisibility() ? (int) (secondaryTextHeight + 0.5f) : 0);
    }

    private int getProgressContentRangeBottom() {
        return getHeight() - getPaddingBottom();
    }

    /**
     * Centres the track vertically in the content area; for example, a top of 30, a bottom of 70
     * and a height of 6 give 50 − 3 = 47.
     */
    private int getProgressBarTop() {
        int progressContentRangeTop = getProgressContentRangeTop();
        int progressContentRangeBottom = getProgressContentRangeBottom();
        return (progressContentRangeTop + progressContentRangeBottom) / 2 - progressBarHeight / 2;
    }

    private int getProgressBarBottom() {
        return getProgressBarTop() + progressBarHeight;
    }

    private int getProgressBarWidth() {
        return getProgressBarRight() - getProgressBarLeft();
    }

    private int getProgressBarCenterY() {
        int progressBarTop = getProgressBarTop();
        int progressBarBottom = getProgressBarBottom();
        return (progressBarTop + progressBarBottom) / 2;
    }

    /*
     * 把横坐标x转换为进度progress
     */
    private int xToProgress(float xPos) {
        // Inverse of progressToX, without clamping; callers clamp x to the track first. Example: x
        // 70, track left 20, width 200 and range 0..100 give a rate of 0.25, which rounds to 25.
        float touchRate = (xPos - getProgressBarLeft()) / getProgressBarWidth();
        return min + Math.round((max - min) * touchRate);
    }

    private void updateThumbBounds() {
        computeThumbBounds(progress, thumbBounds, thumbDrawable, isDragging);
        thumbTouchArea.set(thumbBounds);
        // A negative inset enlarges the rect, so the touch target extends 5 px beyond the drawn
        // thumb on each side.
        thumbTouchArea.inset(-5, -5);
    }

    private void updateSecondaryThumbBounds() {
        computeThumbBounds(secondaryProgress, secondaryThumbBounds, secondaryThumbDrawable, false);
        secondaryThumbTouchArea.set(secondaryThumbBounds);
        secondaryThumbTouchArea.inset(-5, -5);
    }

    /**
     * Centres the drawable vertically on the track using its minimum size. Horizontally, it
     * centres on thumbTouchX during a drag and on progressToX(progress) otherwise.
     */
    private void computeThumbBounds(int progress, Rect emptyRect, Drawable drawable, boolean isDragging) {
        int thumbTop = getProgressBarCenterY() - drawable.getMinimumHeight() / 2;
        int thumbBottom = thumbTop + drawable.getMinimumHeight();
        int minimumWidth = drawable.getMinimumWidth();
        if (isDragging) {
            int progressTouchLeft = Math.round(thumbTouchX - minimumWidth * 0.5f);
            emptyRect.set(progressTouchLeft, thumbTop, progressTouchLeft + minimumWidth, thumbBottom);
        } else {
            int thumbLeft = Math.round(progressToX(progress) - minimumWidth * 0.5f);
            emptyRect.set(thumbLeft, thumbTop, thumbLeft + minimumWidth, thumbBottom);
        }
    }

    private void drawThumb(Canvas canvas) {
        updateThumbBounds();
        thumbDrawable.setBounds(thumbBounds);
        thumbDrawable.draw(canvas);
    }

    /**
     * When hidden, both the bounds and the touch area are emptied, so ACTION_DOWN can never hit a
     * stale secondary thumb.
     */
    private void drawSecondaryThumb(Canvas canvas) {
        if (!showSecondaryProgress) {
            secondaryThumbBounds.setEmpty();
            secondaryThumbTouchArea.setEmpty();
            return;
        }
        updateSecondaryThumbBounds();
        secondaryThumbDrawable.setBounds(secondaryThumbBounds);
        secondaryThumbDrawable.draw(canvas);
    }

    /**
     * Relies on secondaryThumbBounds having been computed earlier in the same onDraw pass by
     * drawSecondaryThumb.
     */
    private void drawSecondaryProgressText(Canvas canvas) {
        if (!showSecondaryProgress || secondaryProgressTextVisibility != View.VISIBLE) {
            return;
        }
        paint.setTextSize(secondaryProgressTextSize);
        paint.setColor(secondaryProgressTextColor);
        paint.setStyle(Paint.Style.FILL);
        String secondText;
        if (secondaryProgressTextStyle == 0) {
            // Percentage of the range; for example, min 0, max 200 and secondaryProgress 50 give
            // 25, printed as "25%".
            float rate = (float)((secondaryProgress - min) * 100) / (float)(max - min);
            secondText = String.format(Locale.getDefault(), "%.0f%%", rate);
        } else {
            secondText = String.valueOf(secondaryProgress);
        }
        float secondTextWidth = paint.measureText(secondText);
        float textX = secondaryThumbBounds.centerX() - secondTextWidth * 0.5f;
        int progressLeft = getProgressContentRangeLeft();
        int progressRight = getProgressContentRangeRight();
        // Keeps the label inside the content area. For example, a 40 px wide label centred at x 10
        // with a left edge of 0 would start at −10, so it is moved to 0.
        if (textX < progressLeft) {
            textX = progressLeft;
        } else if (textX + secondTextWidth > progressRight) {
            textX = progressRight - secondTextWidth;
        }
        paint.getFontMetrics(fontMetrics);
        // secondaryThumbBounds.top minus secondaryTextHeight is the top of the label box.
        // Subtracting fontMetrics.top, which is negative, moves down to the baseline, leaving
        // textGap between the text bottom and the thumb.
        float textY = secondaryThumbBounds.top - secondaryTextHeight - fontMetrics.top;
        canvas.drawText(secondText, textX, textY, paint);
    }

    private void drawProgressBackground(Canvas canvas) {
        progressRect.set(
                getProgressBarLeft(),
                getProgressBarTop(),
                getProgressBarRight(),
                getProgressBarBottom());
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(progressBarColor);
        canvas.drawRoundRect(progressRect, progressBarHeight, progressBarHeight, paint);
    }

    private void drawProgress(Canvas canvas) {
        int progressLeft = getProgressBarLeft();
        int progressTop = getProgressBarTop();
        int progressBottom = getProgressBarBottom();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(progressColor);
        if (isDragging) {
            // While dragging, the fill ends at the dragged thumb's centre rather than at the
            // stored progress position.
            progressRect.set(progressLeft, progressTop, thumbTouchX, progressBottom);
        } else {
            int progressRight = progressToX(progress);
            progressRect.set(progressLeft, progressTop, progressRight, progressBottom);
        }
        canvas.drawRoundRect(progressRect, progressBarHeight, progressBarHeight, paint);
    }

    /**
     * Draw order matters. The thumbs are painted over the track and fill, the main thumb over the
     * secondary one, and the label last. drawSecondaryThumb also computes the bounds that the
     * label positioning reads.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        drawProgressBackground(canvas);
        drawProgress(canvas);
        drawSecondaryThumb(canvas);
        drawThumb(canvas);
        drawSecondaryProgressText(canvas);
    }

    //测量组件
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The minimum width is three thumb widths plus horizontal padding; for example, a 42 px
        // thumb with no padding needs 126 px. The spec size is used only when it is specified and
        // at least this large.
        int width = 3 * thumbDrawable.getMinimumWidth() + getPaddingRight() + getPaddingLeft();
        width = (mode == MeasureSpec.UNSPECIFIED || sizeWidth < width) ? width : sizeWidth;
        int height = thumbDrawable.getMinimumHeight() + getPaddingTop() + getPaddingBottom();
        // Every visibility except GONE reserves room for one line of label text. This is also
        // where secondaryTextHeight gets its value.
        if (secondaryProgressTextVisibility != View.GONE) {
            paint.setTextSize(secondaryProgressTextSize);
            paint.getFontMetrics(fontMetrics);
            secondaryTextHeight = fontMetrics.bottom - fontMetrics.top + textGap;
            height = (int)(height + secondaryTextHeight);
        }
        // The view's own height is used for UNSPECIFIED and AT_MOST, and for an EXACTLY size
        // smaller than needed; a larger EXACTLY size is taken as given.
        if (modeHeight == MeasureSpec.UNSPECIFIED ||
                modeHeight == MeasureSpec.AT_MOST ||
                modeHeight == MeasureSpec.EXACTLY && sizeHeight < height) {
            height = height;//设置为自己需要的就ok
        } else {
            height = sizeHeight;
        }
        setMeasuredDimension(width, height);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        float posX = event.getX();
        float posY = event.getY();
        // Wall-clock time, used only for the difference between down and up when detecting a
        // secondary tap.
        long time = System.currentTimeMillis();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downTime = time;
                isDragging = false;
                isSecondaryThumbPressed = false;
                thumbTouchX = -1;
                downX = posX;
                // Only downs inside the padded content area below the label start a gesture.
                // Returning false elsewhere means the view receives no further events from that
                // gesture.
                if (posX >= getProgressContentRangeLeft() && posX <= getProgressContentRangeRight() &&
                        posY >= getProgressContentRangeTop() && posY <= getProgressContentRangeBottom()) {
                    //如果两个滑块相交，则点击区域的判断优先选择第二进度滑块
                    if (secondaryThumbTouchArea.contains(Math.round(posX), Math.round(posY)) ||
                            secondaryThumbBounds.intersect(thumbBounds) &&
                                    thumbBounds.contains(Math.round(posX), Math.round(posY))) {
                        isSecondaryThumbPressed = true;
                        secondaryThumbDrawable.setState(statePressed);
                        invalidate();
                    }
                    //通知监听器，开始触摸滑动
                    if (seekChangeListener != null) {
                        seekChangeListener.onStartTrackingTouch(this);
                    }
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance counts toward the slop, so vertical movement alone
                // never starts a drag.
                if (!isDragging && Math.abs(posX - downX) > touchSlop) {
                    isDragging = true;
                    thumbDrawable.setState(statePressed);
                }
                if (isDragging) {
                    // Once a drag starts, the secondary press is cancelled, so the release is
                    // handled as the end of a drag rather than as a tap.
                    if (isSecondaryThumbPressed) {
                        isSecondaryThumbPressed = false;
                        secondaryThumbDrawable.setState(stateNotExpanded);
                    }
                    //保证拖动范围不能超出进度条起点和终点
                    if (posX < getProgressBarLeft()) {
                        posX = getProgressBarLeft();
                    } else if (posX > getProgressBarRight()) {
                        posX = getProgressBarRight();
                    }
                    // progress is written directly, bypassing setProgressWithNotify, so the
                    // listener fires on every move even when the value is unchanged. thumbTouchX
                    // comes from progressToX, so the thumb snaps to discrete value positions
                    // instead of following the finger exactly.
                    progress = xToProgress(posX);
                    thumbTouchX = progressToX(progress);
                    invalidate();
                    if (seekChangeListener != null) {
                        seekChangeListener.onProgressChanged(this, progress, true);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A press that began on the secondary thumb and never dragged ends here, without
                // touching the main progress. The click fires only if the release comes within
                // tapTimeout.
                if (isSecondaryThumbPressed && !isDragging) {
                    secondaryThumbDrawable.setState(stateNotExpanded);
                    invalidate();
                    if (time - downTime <= tapTimeout && secondaryThumbClickListener != null) {
                        secondaryThumbClickListener.onSecondaryProgressThumbClicked(secondaryProgress);
                    }
                    return true;
                }
                //保证拖动范围不能超出进度条起点和终点
                if (posX < getProgressBarLeft()) {
                    posX = getProgressBarLeft();
                } else if (posX > getProgressBarRight()) {
                    posX = getProgressBarRight();
                }
                thumbDrawable.setState(stateNotExpanded);
                //停止拖动
                thumbTouchX = -1;
                // thumbTouchX is reset first, so the redraw this triggers positions the thumb from
                // progress. The listener hears only a value that differs from the last move, such
                // as a tap-to-seek.
                setProgressWithNotify(xToProgress(posX), true);
                isDragging = false;
                if (seekChangeListener != null) {
                    seekChangeListener.onStopTrackingTouch(this);
                }
                return true;
        }
        return true;
    }

    /**
     * Clamps the new max up to min once min is known; for example, with min 10, setMax(5) stores
     * 10. Progress and secondary progress are lowered to the new max only when max actually
     * changes.
     */
    public synchronized void setMax(int max) {
        if (hasMin && max < min) {
            max = min;
        }
        hasMax = true;
        if (max != this.max) {
            if (progress > max) {
                progress = max;
            }
            if (this.secondaryProgress > max) {
                this.secondaryProgress = max;
            }
            this.max = max;
            postInvalidate();
        }
    }

    /**
     * Mirrors setMax: the new min is clamped down to max once max is known, and both progress
     * values are raised to meet the new min.
     */
    public synchronized void setMin(int min) {
        if (hasMax && min > max) {
            min = max;
        }
        hasMin = true;
        if (min != this.min) {
            if (progress < min) {
                progress = min;
            }
            if (this.secondaryProgress < min) {
                this.secondaryProgress = min;
            }
            this.min = min;
            postInvalidate();
        }
    }

    public void setOnSecondaryProgressThumbClickedListener(OnSecondaryProgressThumbClickedListener listener) {
        this.secondaryThumbClickListener = listener;
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.seekChangeListener = listener;
    }

    /**
     * Clamps to the range and reports the change with fromUser false.
     */
    public void setProgress(int progress) {
        setProgressWithNotify(progress, false);
    }

    /**
     * Stored only; the new colour appears on the next draw.
     */
    public void setProgressBarColor(int progressBarColor) {
        this.progressBarColor = progressBarColor;
    }

    public void setProgressBarColorRes(int colorRes) {
        this.progressBarColor = getResources().getColor(colorRes);
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    public void setProgressColorRes(int colorRes) {
        this.progressColor = getResources().getColor(colorRes);
    }

    /**
     * Clamps into whichever bounds are already set, and redraws only when the value changes; for
     * example, with max 100, setSecondaryProgress(120) stores 100.
     */
    public synchronized void setSecondaryProgress(int secondaryProgress) {
        if (hasMax && secondaryProgress > max) {
            secondaryProgress = max;
        }
        if (hasMin && secondaryProgress < min) {
            secondaryProgress = min;
        }
        if (secondaryProgress != this.secondaryProgress) {
            this.secondaryProgress = secondaryProgress;
            postInvalidate();
        }
    }

    public synchronized void setSecondaryProgressTextColor(int secondaryProgressTextColor) {
        this.secondaryProgressTextColor = secondaryProgressTextColor;
        postInvalidate();
    }

    public void setSecondaryProgressTextColorRes(int colorRes) {
        this.secondaryProgressTextColor = getResources().getColor(colorRes);
        postInvalidate();
    }

    /**
     * Triggers a layout because onMeasure derives the reserved label height from the text size.
     */
    public synchronized void setSecondaryProgressTextSize(int size) {
        this.secondaryProgressTextSize = size;
        requestLayout();
    }

    /**
     * Triggers a layout because GONE changes the measured height, while other values change only
     * whether the label is drawn.
     */
    public synchronized void setSecondaryProgressTextVisibility(int visibility) {
        this.secondaryProgressTextVisibility = visibility;
        requestLayout();
    }

    public void setSecondaryThumbDrawable(@NonNull Drawable secondaryThumbDrawable) {
        this.secondaryThumbDrawable = secondaryThumbDrawable;
    }

    public void setSecondaryThumbDrawableRes(@DrawableRes int secondaryThumbDrawableRes) {
        setSecondaryThumbDrawable(getResources().getDrawable(secondaryThumbDrawableRes));
    }

    /**
     * Clearing the cached bounds keeps the down handler's intersection check from using a stale
     * rect before the next draw.
     */
    public synchronized void setShowSecondaryProgress(boolean showSecondaryProgress) {
        if (this.showSecondaryProgress == showSecondaryProgress) {
            return;
        }
        this.showSecondaryProgress = showSecondaryProgress;
        this.secondaryThumbBounds.setEmpty();//不展示的时候，置空缓存的bounds
        postInvalidate();
    }

    public void setThumbDrawable(@NonNull Drawable thumbDrawable) {
        this.thumbDrawable = thumbDrawable;
    }

    public void setThumbDrawableRes(@DrawableRes int thumbDrawableRes) {
        setThumbDrawable(getResources().getDrawable(thumbDrawableRes));
    }

    public synchronized int getProgress() {
        return progress;
    }

    public int getProgressBarColor() {
        return progressBarColor;
    }

    public int getProgressColor() {
        return progressColor;
    }

    public synchronized int getSecondaryProgress() {
        return secondaryProgress;
    }

    public int getSecondaryProgressTextColor() {
        return secondaryProgressTextColor;
    }

    public int getSecondaryProgressTextSize() {
        return secondaryProgressTextSize;
    }

    /**
     * Returns true for both VISIBLE and INVISIBLE, which matches whether label space is reserved,
     * not whether the label is drawn.
     */
    public synchronized boolean getSecondaryProgressTextVisibility() {
        return secondaryProgressTextVisibility != View.GONE;
    }

    public Drawable getSecondaryThumbDrawable() {
        return secondaryThumbDrawable;
    }

    public synchronized boolean getShowSecondaryProgress() {
        return showSecondaryProgress;
    }

    public Drawable getThumbDrawable() {
        return thumbDrawable;
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized int getMin() {
        return min;
    }

    /**
     * Clamps to the known bounds and then stores, redraws and notifies only on a real change. For
     * example, with max 100, a request for 150 becomes 100, and no callback fires if progress was
     * already 100.
     */
    private synchronized void setProgressWithNotify(int progress, boolean fromUser) {
        if (hasMax && progress > max) {
            progress = max;
        }
        if (hasMin && progress < min) {
            progress = min;
        }
        if (progress != this.progress) {
            this.progress = progress;
            this.postInvalidate();
            if (seekChangeListener != null) {
                seekChangeListener.onProgressChanged(this, this.progress, fromUser);
            }
        }
    }
}
