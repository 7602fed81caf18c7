/*
 * Base class for a drawer side panel with tabbed pages. A subclass supplies matching lists of
 * fragments and titles. initViews finds the header and pager views in the activity and installs a
 * page adapter plus a title navigator with a line indicator. It then binds the navigator to the
 * pager and schedules a screen adjustment. applyNightMode swaps the skin and rebuilds the title
 * adapter in night colors. setEditMode swaps the tab strip for a selected-count label and a cancel
 * button. applyNightMode, setEditMode and the text setters use views set in initViews, so
 * initViews must run first.
 */
package com.jd.app.reader.menu.sidebar;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jd.app.reader.menu.R;
import com.weltetia.app.reader.res.skin.SkinManager;
import com.weltetia.app.reader.res.views.ChildViewPager;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.ScreenUtils;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public abstract class SidebarMenu {

    protected FragmentActivity activity;
    protected DrawerLayout drawerLayout;
    protected MagicIndicator indicator;
    protected ChildViewPager viewPager;
    protected TextView selectedNumView;
    protected TextView cancelView;
    protected CommonNavigator navigator;
    private View rootLayout;
    protected SkinManager skinManager;

    public SidebarMenu(FragmentActivity activity, DrawerLayout drawerLayout) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        // The skin is keyed to the sidebar layout id but applied over the whole drawerLayout
        // passed in.
        skinManager = new SkinManager(activity, R.layout.menu_sidebar_layout, drawerLayout);
    }

    protected void initViews() {
        rootLayout = activity.findViewById(R.id.menu_catalog_root_layout);
        indicator = activity.findViewById(R.id.menu_sidebar_header_magic);
        viewPager = activity.findViewById(R.id.menu_sidebar_view_pager);
        selectedNumView = activity.findViewById(R.id.menu_sidebar_header_selected_num);
        cancelView = activity.findViewById(R.id.menu_sidebar_header_selected_cancel);
        viewPager.setViewGroup(drawerLayout);
        // Keeps up to two pages on each side of the current one alive, so with three or fewer tabs
        // no fragment is destroyed when the user swipes.
        viewPager.setOffscreenPageLimit(2);
        final List<Fragment> fragments = getFragments();
        final List<String> titles = getTitles();
        // The lists must both be non-null and the same size. Otherwise the method returns before
        // the adapter and the navigator exist, and navigator stays null.
        if (fragments == null || titles == null || fragments.size() != titles.size()) return;
        viewPager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                // Returns the instances built by getFragments rather than creating new ones. The
                // fragment manager reuses fragments it already holds under their switcher tags.
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        // false jumps to the first page without a smooth-scroll animation.
        viewPager.setCurrentItem(0, false);
        navigator = new CommonNavigator(activity);
        // Day colors: 0xFF272726 for the selected title and 0xFF93908B for the others, the same
        // values as the day branch of applyNightMode.
        navigator.setAdapter(createTitleAdapter(titles, 0xFF272726, 0xFF93908B));
        navigator.getTitleContainer();
        indicator.setNavigator(navigator);
        // Forwards the pager's scroll and selection events to the indicator, so the tabs follow
        // swipes.
        ViewPagerHelper.bind(indicator, viewPager);
        playEntranceAnimation();
    }

    public void applyNightMode() {
        boolean nightMode = SpUtils.getBoolean(activity, SpKey.APP_NIGHT_MODE, false);
        SkinManager.Skin skin = nightMode ? SkinManager.Skin.NIGHT : SkinManager.Skin.DAY;
        skinManager.setSkin(skin);
        // In night mode, selected and unselected titles share 0xFF878787, so only the line
        // indicator marks the current tab.
        int selectedColor = nightMode ? 0xFF878787 : 0xFF272726;
        int textColor = nightMode ? 0xFF878787 : 0xFF93908B;
        // getTitles is called again here, so the titles come from whatever the subclass returns
        // now.
        navigator.setAdapter(createTitleAdapter(getTitles(), selectedColor, textColor));
    }

    public void setEditModeCancel(View.OnClickListener listener) {
        cancelView.setOnClickListener(listener);
    }

    /**
     * Builds the tag FragmentPagerAdapter gives its fragments. For example, a pager with id 7 and
     * item id 0 gives "android:switcher:7:0", which can be used to look up an existing page
     * fragment.
     */
    protected String getSwitcherTag(ViewPager viewPager, long id) {
        return "android:switcher:" + viewPager.getId() + ":" + id;
    }

    public final void playEntranceAnimation() {
	    // The 300 ms delay on the decor view lets the first layout pass finish before rootLayout
	    // is adjusted.
	    activity.getWindow().getDecorView().postDelayed(new Runnable() {
		    @Override
		    public void run() {
			    ScreenUtils.adjustViewForScreen(activity, rootLayout, true, true);
		    }
	    }, 300);
    }

    /**
     * The dimensions are converted from dp once per adapter and shared by every title and
     * indicator it creates.
     */
    private CommonNavigatorAdapter createTitleAdapter(final List<String> titles, final int selectedColor, final int textColor) {
        final int lineHeight = ScreenUtils.dip2px(activity, 2);
        final int lineWidth = ScreenUtils.dip2px(activity, 20);
        final int roundRadius = ScreenUtils.dip2px(activity, 1);
        final int padding = ScreenUtils.dip2px(activity, 32);
        return new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each title fades between the normal and selected colors as the pager scrolls.
                // Tapping a title jumps to its page.
                ColorTransitionPagerTitleView view = new ColorTransitionPagerTitleView(context);
                view.setNormalColor(textColor);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                view.setSelectedColor(selectedColor);
                view.setText(titles.get(index));
                view.setPadding(padding, 0, padding, 0);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return view;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(selectedColor);
                indicator.setLineHeight(lineHeight);
                indicator.setLineWidth(lineWidth);
                indicator.setRoundRadius(roundRadius);
                // In wrap-content mode, the line follows the width of the selected title's text.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                return indicator;
            }
        };
    }

    public void setEditMode(boolean showCheckBox) {
        // INVISIBLE keeps the tab strip's space, so the header height does not change. The count
        // and cancel views use GONE and take no space when hidden.
        indicator.setVisibility(showCheckBox ? View.INVISIBLE : View.VISIBLE);
        selectedNumView.setVisibility(showCheckBox ? View.VISIBLE : View.GONE);
        cancelView.setVisibility(showCheckBox ? View.VISIBLE : View.GONE);
        // Paging is switched off while editing and back on afterwards, through setSlide with the
        // inverse of the edit flag.
        viewPager.setSlide(!showCheckBox);
    }

    public void setSelectedText(String text) {
        selectedNumView.setText(text);
    }

    /**
     * Must return a list the same size as getTitles, or initViews sets up nothing.
     */
    protected abstract List<Fragment> getFragments();

    protected abstract List<String> getTitles();
}
