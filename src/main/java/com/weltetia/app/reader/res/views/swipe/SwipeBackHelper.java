/*
 * Wraps an activity in a full-screen BaseSwipeLayout, and a finished swipe ends that activity.
 * createSwipeLayout must run first, because attachToActivity and setSwipeEdge both use the layout
 * it builds and would throw NullPointerException before then.
 */
package com.weltetia.app.reader.res.views.swipe;

import android.app.Activity;
import android.view.ViewGroup;

public class SwipeBackHelper {
    private Activity activity;
    private BaseSwipeLayout swipeLayout;

    public SwipeBackHelper(Activity activity) {
        this.activity = activity;
    }

    public void attachToActivity() {
        swipeLayout.attachToActivity(activity);
    }

    public void createSwipeLayout() {
        // MATCH_PARENT in both directions lets the swipe layout cover the whole window.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        swipeLayout = new BaseSwipeLayout(activity);
        swipeLayout.setLayoutParams(layoutParams);
        // Close the activity once the swipe gesture has finished scrolling
        swipeLayout.setOnFinishScroll(new BaseSwipeLayout.OnFinishScrollListener() {
            @Override
            public void complete() {
                activity.finish();
            }
        });
    }

    public void setSwipeEdge(int i) {
        swipeLayout.setSwipeEdge(i);
    }
}
