/*
 * Activity base that wraps every content view in a vertical LinearLayout with a shared top bar
 * above it. Both setContentView overloads build the wrapper, pass it to buildContentLayout, then
 * install it. buildContentLayout gets the bar from ensureTopBar, which creates it on first use.
 * The activity itself receives the bar's events as its listener.
 */
package com.weltetia.app.reader.res.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;

import com.weltetia.app.reader.res.R;
import com.weltetia.app.reader.res.views.CommonTopBarView;
import com.weltetia.app.reader.tools.base.BaseActivity;

/**
 * 带顶部标题栏的Activity基类.
 */
public  abstract  class BaseTopBarActivity extends BaseActivity  implements CommonTopBarView.TopBarViewListener {


    @Override
    public void setContentView(View view) {
        LinearLayout contentLayout = new LinearLayout(this);
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        buildContentLayout(contentLayout, view);
        super.setContentView(contentLayout);
    }


     @Override
    public void setContentView(@LayoutRes int layoutResID) {
        LinearLayout contentLayout = new LinearLayout(this);
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Inflating against contentLayout without attaching lets the layout's root attributes
        // resolve against a LinearLayout parent; buildContentLayout then replaces the params.
        View view = getLayoutInflater().inflate(layoutResID, contentLayout, false);
        buildContentLayout(contentLayout, view);
        super.setContentView(contentLayout);
    }


    public void  buildContentLayout( LinearLayout contentLayout, View view){
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        ensureTopBar();
        int height = (int) getResources().getDimension(R.dimen.res_common_topbar_height);
        // Index 0 keeps the bar on top, and its height comes from the shared top bar dimension
        // resource.
        contentLayout.addView(topBar, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Weight 1 makes the content take all the height left below the fixed-height bar.
        params.weight = 1;
        contentLayout.addView(view, params);
    }


     protected CommonTopBarView topBar;

    public CommonTopBarView getTopBar() {
        return topBar;
    }



    /**
     * Creates the bar only once per activity, and later calls reuse the same instance.
     */
    public void ensureTopBar() {
        if (topBar == null) {
            topBar = new CommonTopBarView(this);
            int height = (int) getResources().getDimension(R.dimen.res_common_topbar_height);
            topBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            topBar.setTopBarViewListener(this);
        }
    }

}
