/*
 * Stacks two children, a header view and a NestScrollMiddleRelativeLayout content view, and moves
 * them in response to vertical nested scrolls from descendants. The content's top ranges from 0 to
 * the header height plus one, and after the first layout only moveContentBy changes it.
 * onNestedPreScroll calls it during a drag, and the ValueAnimator calls it while snapping. A
 * gesture runs onStartNestedScroll, which records the starting state, then onNestedPreScroll
 * calls, then onStopNestedScroll, which snaps to 0 or the maximum. While content that started at 0
 * is pulled down, a curved shadow is drawn over the header band.
 */
package com.weltetia.app.reader.bookshelf.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;

public class BookShelfNestedScrollFrameLayout
        extends FrameLayout
        implements NestedScrollingParent2, ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {

    /**
     * The shadow fades from a fully transparent to an opaque version of the same gray.
     */
    private static final int GRADIENT_START_COLOR = Color.parseColor("#00E6E6E6");
    private static final int GRADIENT_END_COLOR = Color.parseColor("#FFE6E6E6");

    /**
     * Assigned in onLayout and null until then; most methods check hasChildViews first.
     */
    private NestScrollMiddleRelativeLayout contentLayout;
    private View topView;

    /**
     * Previous animated value, so each animation frame moves the content by the difference.
     */
    private int lastAnimatedOffset = 0;
    private int topScrollDelta = 0;

    private boolean startedNotScrollable = false;
    private boolean startedExpanded = false;

    /**
     * Content top at the start of a gesture or after a snap, which getOnNestedScrollOffset
     * measures from.
     */
    private int restingOffset = 0;
    private Path shadowPath = new Path();
    private Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LinearGradient shadowGradient;
    private boolean drawShadow = false;

    private NestedScrollingParentHelper parentHelper = new NestedScrollingParentHelper(this);
    private ValueAnimator animator = new ValueAnimator();

    public BookShelfNestedScrollFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public BookShelfNestedScrollFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookShelfNestedScrollFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        animator.addUpdateListener(this);
        animator.addListener(this);
        animator.setDuration(200);
        shadowPaint.setStyle(Paint.Style.FILL);
        // Lets the view's own draw pass run, so onDrawForeground can paint the shadow.
        setWillNotDraw(false);
    }

    private void moveContentBy(int delta) {
        if (!hasChildViews()) {
            return;
        }
        // adjust movement according to current top offset
        int currentOffset = contentLayout.getTop();
        int newOffset = currentOffset - delta;
        if (newOffset < 0) {
            newOffset = 0;
        } else if (newOffset > topView.getMeasuredHeight() + 1) {
            newOffset = topView.getMeasuredHeight() + 1;
        }
        contentLayout.offsetTopAndBottom(-(currentOffset - newOffset));
        // move the top view along with the content for a parallax effect
        int top = contentLayout.getTop();

        // With a 200px header, hft is 100. A content top of 201 puts the header at 0, 150 puts it
        // at -200 + 1 + 50 * 2 = -99, and 100 or less parks it at -201, fully above the view. A
        // positive delta moves the content up.
        int hft = (topView.getMeasuredHeight() / 2);
        //adjust header accordingly
        if (top == topView.getMeasuredHeight() + 1) {
            topView.offsetTopAndBottom(-(topView.getTop()));
        } else if (top > hft) {
            int newTop = -topView.getMeasuredHeight() + 1 + (top - hft) * 2;
            topView.offsetTopAndBottom(newTop - topView.getTop());
        } else {
            topView.offsetTopAndBottom(-(topView.getTop() + (topView.getMeasuredHeight() + 1)));
        }
        postInvalidate(0, 0, getWidth(), topView.getMeasuredHeight());
    }

    private boolean isContentAtTop() {
        if (!hasChildViews()) {
            return false;
        }
        return contentLayout.getTop() == 0;
    }

    /**
     * Whether the content can no longer scroll up.
     */
    private boolean isChildAtTop() {
        if (!hasChildViews()) {
            return false;
        }
        return !contentLayout.canScrollVertically(-1);
    }

    private boolean hasChildViews() {
        return contentLayout != null && topView != null;
    }

    public void animateToBottom() {
        if (!hasChildViews()) {
            return;
        }
        if (contentLayout.getTop() == topView.getMeasuredHeight() + 1) {
            return;
        }

        // cancel reaches onAnimationCancel, which zeroes lastAnimatedOffset, so the start value
        // must be stored after it.
        if (animator.isRunning()) {
            animator.cancel();
        }

        lastAnimatedOffset = contentLayout.getTop();
        animator.setIntValues(contentLayout.getTop(), topView.getMeasuredHeight() + 1);
        animator.start();
    }

    public void animateToTop() {
        if (!hasChildViews()) {
            return;
        }
        if (isContentAtTop()) {
            return;
        }

        if (animator.isRunning()) {
            animator.cancel();
        }

        lastAnimatedOffset = contentLayout.getTop();
        animator.setIntValues(contentLayout.getTop(), 0);
        animator.start();
    }

    @Override
    public int getNestedScrollAxes() {
        return parentHelper.getNestedScrollAxes();
    }

    /**
     * Offset of the content from the position it had when the nested scroll started.
     */
    public int getOnNestedScrollOffset() {
        if (!hasChildViews()) {
            return 0;
        }
        return contentLayout.getTop() - restingOffset;
    }

    // Animator.AnimatorListener methods

    @Override
    public void onAnimationCancel(Animator animation) {
        lastAnimatedOffset = 0;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!hasChildViews()) {
            return;
        }
        lastAnimatedOffset = 0;
        restingOffset = contentLayout.getTop();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (!hasChildViews()) {
            return;
        }
        int offset = (Integer) animation.getAnimatedValue();
        // The content already sits at lastAnimatedOffset, so moving by the difference lands its
        // top on the animated value: last 120 and value 100 give delta 20, which moves it up 20.
        int delta = lastAnimatedOffset - offset;
        lastAnimatedOffset = offset;
        moveContentBy(delta);
    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        super.onDrawForeground(canvas);

        if (!drawShadow) {
            return;
        }

        int offset = getOnNestedScrollOffset();
        if (offset > 0) {
            if (shadowGradient != null && shadowPaint.getShader() != shadowGradient) {
                shadowPaint.setShader(shadowGradient);
            }

            shadowPath.reset();
            float middleX = (float) getWidth() / 2;
            // The curve's ends lie outside the view at y 0, and its control point sits 1.5 times
            // the offset deep, capped at half the header. A quadratic curve reaches half its
            // control depth at the middle, so an offset of 60 gives a bowl 45px deep, and a 200px
            // header caps it at 75px.
            float shadowPickY = Math.min(topView.getMeasuredHeight() * 0.5f, offset);
            shadowPath.moveTo(-150, 0);
            shadowPath.quadTo(middleX, shadowPickY * 1.5f, getWidth() + 150, 0);
            canvas.drawPath(shadowPath, shadowPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Without a second child of this type it acts as a plain FrameLayout, and hasChildViews
        // keeps the scroll handling off.
        if (getChildCount() < 2) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }
        final View secondChild = getChildAt(1);
        if (!(secondChild instanceof NestScrollMiddleRelativeLayout)) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }
        // initialize member variable
        contentLayout = (NestScrollMiddleRelativeLayout) secondChild;
        topView = getChildAt(0);

        // A content view with zero height, as before its first layout, starts at header height
        // plus one. Later layouts keep its current top, so relayouts do not reset the scroll.
        if (secondChild.getTop() == secondChild.getBottom()) {// initialize
            topView.layout(0, 0, topView.getMeasuredWidth(), topView.getMeasuredHeight());
            secondChild.layout(0, topView.getMeasuredHeight() + 1, secondChild.getMeasuredWidth(), topView.getMeasuredHeight() + 1 + secondChild.getMeasuredHeight());
        } else {

            // With a 200px header, a content top below 100 parks the header at -201, and a top of
            // 150 puts it at -(200 - 150) * 2 = -100.
            if (secondChild.getTop() < topView.getMeasuredHeight() / 2) {

                int offset = Math.min(0, -topView.getMeasuredHeight() - 1);
                topView.layout(0, offset, topView.getMeasuredWidth(), topView.getMeasuredHeight() + offset);

            } else {// content top below half the top view height: the top view moves twice the scroll distance

                int offset = Math.min(0, -(topView.getMeasuredHeight() - secondChild.getTop()) * 2);
                topView.layout(0, offset, topView.getMeasuredWidth(), topView.getMeasuredHeight() + offset);
            }

            secondChild.layout(0, secondChild.getTop(), secondChild.getMeasuredWidth(), secondChild.getTop() + secondChild.getMeasuredHeight());
        }

        if (shadowGradient == null || changed) {
            shadowGradient = new LinearGradient(right / 2f, 0, right / 2f,
                    topView.getMeasuredHeight() / 2f, GRADIENT_START_COLOR, GRADIENT_END_COLOR, Shader.TileMode.CLAMP);
        }
    }

    @Override
    public boolean onNestedFling(@NonNull View target, float velocityX, float velocityY, boolean consumed) {
        // do nothing
        return false;
    }

    @Override
    public boolean onNestedPreFling(@NonNull View target, float velocityX, float velocityY) {
        if (!hasChildViews()) {
            return false;
        }
        // The fling is swallowed while the content is offset, and also when the content is at 0,
        // the child cannot scroll further up and the velocity is negative.
        if (contentLayout.getTop() > 0 || isContentAtTop() && isChildAtTop() && velocityY < 0) {
            return true;
        }
        return false;
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull final int[] consumed, int type) {
        if (!hasChildViews()) {
            return;
        }
        // During a snap, all scroll is consumed so the child stays still.
        if (animator.isRunning()) {
            consumed[1] = dy;
            return;
        }
        // scroll distances from the top view accumulate; others are reported relative to the last value
        int realDy;
        // For other targets, reported dy values of 10 and then 25 give realDy 10 and then 15.
        if (target instanceof BookshelfTopView) {
            topScrollDelta += dy;
            realDy = dy;
        } else {
            realDy = dy - topScrollDelta;
            topScrollDelta = dy;
        }
        if (startedExpanded && topScrollDelta > 0) {
            return;
        }
        if (startedExpanded && !isChildAtTop()) {
            return;
        }
        // If the child was away from its top when the gesture began, pulling down once it reaches
        // the top is consumed without moving the content, so showing the header takes a new
        // gesture.
        if (startedExpanded && !startedNotScrollable && topScrollDelta < 0) {
            if (isChildAtTop()) {
                consumed[1] = dy;
            }
            return;
        }
        // Content moves at 70% of the scroll. When pulling down from a start at 0, the ratio
        // shrinks as the content descends: with a 200px header, top 0 gives 0.7, top 50 gives 0.35
        // and top 100 or more gives 0. The cast truncates, so a realDy of -10 moves the content
        // down 7.
        float scrollRatio = 0.7f;
        if (dy < 0 && startedExpanded) {
            drawShadow = true;
            float middleDistance = topView.getMeasuredHeight() * 0.5f;
            float shadowPickPer = ((middleDistance - contentLayout.getTop()) * 0.7f) / middleDistance;
            scrollRatio = Math.max(0f, shadowPickPer);
        }
        hasScrolled = true;
        consumed[1] = dy;
        moveContentBy((int) (realDy * scrollRatio));
    }

    private boolean hasScrolled;

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes) {
        onNestedScrollAccepted(child, target, axes, 1);
        parentHelper.onNestedScrollAccepted(child, target, axes);
    }

    /**
     * These non-typed callbacks forward to the typed versions with type 1.
     */
    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes) {
        return onStartNestedScroll(child, target, axes, 1);
    }

    @Override
    public void onStopNestedScroll(@NonNull View target) {
        onStopNestedScroll(target, 1);
        parentHelper.onStopNestedScroll(target);
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {

    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {
        parentHelper.onNestedScrollAccepted(child, target, axes, type);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        if (!hasChildViews()) {
            return false;
        }
        // Only a purely vertical axis is accepted, and acceptance resets topScrollDelta and
        // records the starting positions.
        boolean accepted = axes == ViewCompat.SCROLL_AXIS_VERTICAL;
        if (accepted) {
            topScrollDelta = 0;
            startedNotScrollable = isChildAtTop();
            startedExpanded = isContentAtTop();
            restingOffset = contentLayout.getTop();
        }
        return accepted;
    }

    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
        parentHelper.onStopNestedScroll(target, type);
        if (!hasChildViews()) {
            return;
        }
        if (animator.isRunning()) {
            return;
        }
        if (hasScrolled) {
            // snap to the top or the bottom position
            if (!startedExpanded) {
                if (topScrollDelta > 50) {
                    animateToTop();
                    return;
                }
                if (topScrollDelta > 0) {
                    animateToBottom();
                    return;
                }
            }
            if (contentLayout.getTop() >= topView.getMeasuredHeight() * 0.4f) {
                animateToBottom();
            } else {
                animateToTop();
            }
        }

        // The value is taken even if a snap just started; onAnimationEnd replaces it with the
        // final position.
        restingOffset = contentLayout.getTop();
        drawShadow = false;
        postInvalidate(0, 0, getWidth(), topView.getMeasuredHeight());
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, 1);
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed) {
        onNestedPreScroll(target, dx, dy, consumed, 1);
    }
}
