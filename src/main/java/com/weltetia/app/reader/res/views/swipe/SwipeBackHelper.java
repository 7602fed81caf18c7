package com.weltetia.app.reader.res.views.swipe;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Wraps an activity with a BaseSwipeLayout. createSwipeLayout() must run before attachToActivity()
 * or setSwipeEdge(), because swipeLayout stays null until then.
 */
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
        // -1 is MATCH_PARENT in both directions, so the layout fills the activity.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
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
