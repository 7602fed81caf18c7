/*
 * Relays nested scrolling through a RelativeLayout that sits between a scrolling descendant and an
 * outer nested-scrolling parent. The parent callbacks receive scroll, pre-scroll and fling events
 * from below and pass each one straight upward through childHelper. parentHelper only records the
 * accepted axes. The ScrollingView methods report the scroll metrics of the first scrolling direct
 * child, and vertical scrollability comes from a direct ClassifyView child. Nested scrolling is
 * enabled in every constructor, so the relay works without any extra setup.
 */
package com.weltetia.app.reader.bookshelf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingChild2;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ScrollingView;

import com.anarchy.classify.ClassifyView;

public class NestScrollMiddleRelativeLayout extends RelativeLayout implements NestedScrollingParent2, NestedScrollingChild2, ScrollingView {

    /**
     * Holds only the axes of the scroll currently accepted from a descendant, which
     * getNestedScrollAxes reports back.
     */
    private final NestedScrollingParentHelper parentHelper = new NestedScrollingParentHelper(this);
    /**
     * Carries this view's own role as a nested child: it talks to the ancestor that the relayed
     * events are passed on to.
     */
    private final NestedScrollingChildHelper childHelper ;

    private ClassifyView classifyView;
    public NestScrollMiddleRelativeLayout(Context context) {
        super(context);
        //注意 默认自定义viewgroup 不开启嵌套滚动能力
        //所以要调用 setNestedScrollingEnabled方法开启嵌套滚动能力
        //这个能力是在NestedScrollingChildHelper中实现的
        //所以做法是要新建一个NestedScrollingChildHelper对象
        childHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    public NestScrollMiddleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        childHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    public NestScrollMiddleRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        childHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    /**
     * Found lazily on first use, when children are attached, and then cached. Since the loop does
     * not stop at the first match, the last ClassifyView child is the one kept.
     */
    private ClassifyView getClassifyView(){
        if (classifyView == null) {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child instanceof ClassifyView) {
                    classifyView = (ClassifyView) child;
                }
            }
        }
        return classifyView;
    }

    @Nullable
    private ScrollingView getFirstScrollChild(){
        int childCount = getChildCount();
        for (int i=0;i<childCount ;i++){
            View child = getChildAt(i);
            if (child instanceof ScrollingView){
                return (ScrollingView) child;
            }
        }
        return null;
    }

    //以下实现 ScrollingView 接口

    @Override
    public boolean canScrollVertically(int direction) {
        // Vertical scroll ability is taken from the ClassifyView rather than the first scrolling
        // child, so one of these must be a direct child.
        return getClassifyView().canScrollVertically(direction);
    }

    @Override
    public int computeHorizontalScrollExtent() {
        ScrollingView child = getFirstScrollChild();
        // With no scrolling child, this and every other metric below report 0, which means the
        // layout counts as having nothing to scroll.
        return child == null ? 0 : child.computeHorizontalScrollExtent();
    }

    @Override
    public int computeHorizontalScrollOffset() {
        ScrollingView child = getFirstScrollChild();
        return child == null ? 0 : child.computeHorizontalScrollOffset();
    }

    @Override
    public int computeHorizontalScrollRange() {
        ScrollingView child = getFirstScrollChild();
        return child == null ? 0 : child.computeHorizontalScrollRange();
    }

    @Override
    public int computeVerticalScrollExtent() {
        ScrollingView child = getFirstScrollChild();
        return child == null ? 0 : child.computeVerticalScrollExtent();
    }

    @Override
    public int computeVerticalScrollOffset() {
        ScrollingView child = getFirstScrollChild();
        return child == null ? 0 : child.computeVerticalScrollOffset();
    }

    @Override
    public int computeVerticalScrollRange() {
        ScrollingView child = getFirstScrollChild();
        return child == null ? 0 : child.computeVerticalScrollRange();
    }

    //以下实现 NestedScrollingChild2 与 NestedScrollingParent2 接口

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, @Nullable int[] consumed, @Nullable int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, @Nullable int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public int getNestedScrollAxes() {
        return parentHelper.getNestedScrollAxes();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean onNestedFling(@NonNull View target, float velocityX, float velocityY, boolean consumed) {
        // A descendant's fling is not handled here. It is passed up, and the ancestor's answer is
        // returned as this view's answer.
        return childHelper.dispatchNestedFling(velocityX,velocityY,consumed);
    }

    @Override
    public boolean onNestedPreFling(@NonNull View target, float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed) {
        // The descendant's consumed array is handed to the ancestor, so whatever the ancestor
        // takes is reported back to the descendant. The window offset is not needed and is passed
        // as null.
        childHelper.dispatchNestedPreScroll(dx, dy, consumed, null);
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, null);
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes) {
        // Called only after onStartNestedScroll returned true, so it records the axes for
        // getNestedScrollAxes.
        parentHelper.onNestedScrollAccepted(child, target, axes);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes) {
        // This view accepts a descendant's nested scroll only when some ancestor accepts it for
        // the same axes. Without such an ancestor, the descendant scrolls alone.
        return childHelper.startNestedScroll(axes);
    }

    @Override
    public void onStopNestedScroll(@NonNull View target) {
        // Both ends are closed: the record of the descendant's scroll and this view's own upward
        // scroll.
        parentHelper.onStopNestedScroll(target);
        childHelper.stopNestedScroll();
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll();
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, @Nullable int[] consumed, @Nullable int[] offsetInWindow, int type) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, @Nullable int[] offsetInWindow, int type) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type);
    }

    @Override
    public boolean hasNestedScrollingParent(int type) {
        return childHelper.hasNestedScrollingParent(type);
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // The typed variant passes the touch or fling type upward unchanged, so the ancestor can
        // tell the two kinds of input apart.
        childHelper.dispatchNestedPreScroll(dx, dy, consumed, null,type);
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, null, type);
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {
        parentHelper.onNestedScrollAccepted(child, target, axes,type);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        // The typed variant follows the same rule: a nested scroll is accepted only if an ancestor
        // takes it with the same type.
        return childHelper.startNestedScroll(axes, type);
    }

    @Override
    public boolean startNestedScroll(int axes, int type) {
        return childHelper.startNestedScroll(axes, type);
    }

    @Override
    public void stopNestedScroll(int type) {
        childHelper.stopNestedScroll(type);
    }

    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
        // Stops only the scroll of the given type, both in the parent record and upward.
        parentHelper.onStopNestedScroll(target, type);
        childHelper.stopNestedScroll(type);
    }
}
