/*
 * Fragment base that inflates a shell layout, shows its night overlay only in app night mode, and
 * places a shared top bar above the subclass layout named by getLayoutResId. onCreateView drives
 * the flow: it inflates the shell, inflates the content for root_layout, then calls
 * buildContentLayout, which gets the bar from ensureTopBar. The bar is cached in a field, so it
 * outlives a single view hierarchy.
 */
package com.weltetia.app.reader.res.base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.weltetia.app.reader.res.R;
import com.weltetia.app.reader.res.views.CommonTopBarView;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.base.BaseFragment;
import com.weltetia.app.reader.tools.util.ViewUtils;

/**
 *  带顶部标题栏的Fragment基类.
 */

public abstract  class BaseTopBarFragment extends BaseFragment implements CommonTopBarView.TopBarViewListener {
    //rootLayout只做content载体
    protected LinearLayout rootLayout;
    protected CommonTopBarView topBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.base_top_bar_layout, container, false);

        rootLayout = view.findViewById(R.id.root_layout);
        final View night_mode_view = view.findViewById(R.id.night_mode_view);
        ViewUtils.setVisible(night_mode_view, BaseApplication.getAppNightMode());
        View contentView = inflater.inflate(getLayoutResId(), rootLayout, false);
        buildContentLayout(rootLayout, contentView);
        return view;
    }

    @LayoutRes
    public abstract int getLayoutResId();

    public void buildContentLayout(LinearLayout contentLayout, View view) {
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(Color.WHITE);

        // 确保顶部标题栏已创建
        ensureTopBar();
        // The cached bar may still sit in an earlier view hierarchy when onCreateView runs again.
        // A view can have only one parent, so the bar is detached first.
        if (topBar.getParent() instanceof ViewGroup) {
            ((ViewGroup) topBar.getParent()).removeView(topBar);
        }
        int height = (int) getResources().getDimension(R.dimen.res_common_topbar_height);
        contentLayout.addView(topBar, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Weight 1 gives the content all the height below the bar.
        params.weight = 1;
        contentLayout.addView(view, params);

    }

    public CommonTopBarView getTopBar() {
        return topBar;
    }

    public void ensureTopBar() {
        if (topBar == null) {
            topBar = new CommonTopBarView(getContext());
            // Dark styling is applied only when the bar is created, so isDarkTopBar must already
            // return its answer when the bar is first built.
            if (isDarkTopBar()) {
                topBar.setTitleColor(0xff878787);
                topBar.setBackgroundColor(0xff181818);
                topBar.setHeadLineColor(0xff2C2C2C);
            }
            int height = (int) getResources().getDimension(R.dimen.res_common_topbar_height);
            topBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            topBar.setTopBarViewListener(this);
        }
    }

    /**
     * Subclasses override this to get the dark bar colours; the default keeps the bar's own look.
     */
    public boolean isDarkTopBar() {
        return false;
    }
}
