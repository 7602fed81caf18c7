/*
 * Supplies the comic reader's menu page with a single ComicsMenuAnimFragment as its only pager
 * page. After the base class builds the view, the pager is shrunk to 100 dp and the tab indicator
 * is hidden.
 */
package com.jd.read.comics.menu;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.jd.app.reader.menu.ui.MenuBasePageFragment;
import com.weltetia.app.reader.tools.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 漫画阅读菜单页
 */
public class ComicsMenuPageFragment extends MenuBasePageFragment {


    @Override
    protected List<Fragment> createPageFragments() {
        List<Fragment> list = new ArrayList<>();
        list.add(new ComicsMenuAnimFragment());
        return list;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The height is changed only when the pager already has layout params; the dp value is
        // turned into pixels for this screen's density.
        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        if(layoutParams != null){
            layoutParams.height = ScreenUtils.dip2px(view.getContext(),100);
        }
        magicIndicator.setVisibility(View.GONE);
    }
}
