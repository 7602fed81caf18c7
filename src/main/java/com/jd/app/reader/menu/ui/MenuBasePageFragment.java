/*
 * Builds a paged menu whose pages come from the subclass through createPageFragments. The skin is
 * picked in onViewCreated before initViews runs: INK on ink devices, otherwise NIGHT or DAY from
 * the saved night-mode flag. initViews then feeds one fragment list to both the ViewPager adapter
 * and the indicator's CommonNavigator adapter, so each page gets exactly one checkbox title.
 * Tapping a title moves the pager. onAttach keeps the activity that onResume passes, with the
 * pager, to ScreenUtils.fitWindow.
 */
package com.jd.app.reader.menu.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jd.app.reader.menu.R;
import com.weltetia.app.reader.res.skin.SkinManager;
import com.weltetia.app.reader.tools.base.BaseFragment;
import com.weltetia.app.reader.tools.event.SkinChangeEvent;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.DeviceUtils;
import com.weltetia.app.reader.tools.util.ScreenUtils;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.a.c_2;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.a.d_2;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base for the page menu: a ViewPager of fragments from createPageFragments and a
 * MagicIndicator whose titles show page numbers.
 */
public abstract class MenuBasePageFragment extends BaseFragment {

    /**
     * Created in onCreateView for the inflated layout, then used by both onViewCreated and the
     * skin event handler; the lifecycle runs onCreateView first, so it is set by then.
     */
    protected SkinManager skinManager;
    /**
     * Read once in onViewCreated; the skin event handler does not refresh it, and the indicator
     * titles read the preference directly instead of this field.
     */
    protected boolean nightMode;

    protected ViewPager viewPager;
    protected MagicIndicator magicIndicator;

    /**
     * Stored by onAttach so that onResume has an activity to pass to applyWindowInsets.
     */
    private Activity attachedActivity;

    /**
     * viewPager is assigned in initViews during onViewCreated, so this is meant to run afterwards,
     * as it does from onResume.
     */
    public void applyWindowInsets(@NonNull Activity activity) {
        ScreenUtils.fitWindow(activity, viewPager);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        attachedActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contextView = inflater.inflate(R.layout.menu_epub_page_layout, container, false);
        skinManager = new SkinManager(inflater.getContext(), R.layout.menu_epub_page_layout, contextView);
        return contextView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SkinChangeEvent e) {
        // Ink mode keeps the INK skin set in onViewCreated.
        if (DeviceUtils.isInkMode()) {
            return;
        }
        // A missing preference counts as false, so DAY is the default; the nightMode field keeps
        // its onViewCreated value.
        SkinManager.Skin skin = SpUtils.getBoolean(getContext(), SpKey.APP_NIGHT_MODE, false) ? SkinManager.Skin.NIGHT : SkinManager.Skin.DAY;
        skinManager.setSkin(skin);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so the pager's insets are fitted again each
        // time.
        applyWindowInsets(attachedActivity);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nightMode = SpUtils.getBoolean(view.getContext(), SpKey.APP_NIGHT_MODE, false);
        // Ink mode wins over the night flag: on ink devices the skin is INK whatever the
        // preference says.
        if (DeviceUtils.isInkMode()) {
            skinManager.setSkin(SkinManager.Skin.INK);
        } else {
            SkinManager.Skin skin = nightMode ? SkinManager.Skin.NIGHT : SkinManager.Skin.DAY;
            skinManager.setSkin(skin);
        }
        // Runs on every view creation, so createPageFragments is called again each time the view
        // is rebuilt.
        initViews(view);
    }


    private void initViews(View view) {
        view.findViewById(R.id.menu_epub_page_touch);
        viewPager = view.findViewById(R.id.menu_epub_page_view);
        LinearLayout magicLayout = view.findViewById(R.id.menu_epub_page_magic_layout);
        magicIndicator = view.findViewById(R.id.menu_epub_page_magic);
        // The same list backs the pager adapter and the indicator adapter, so page positions and
        // title indexes match one to one; a null list gives zero pages and zero titles.
        List<Fragment> fragmentList = createPageFragments();
        EpubPageAdapter epubPageAdapter = new EpubPageAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(epubPageAdapter);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdjustMode(true);
        //间隙
        commonNavigator.setLeftPadding(ScreenUtils.dp2px(getContext(), 7.0F));
        // The two-argument override builds one title view per index, the no-argument one returns
        // the title count, and the single-Context one returns null.
        commonNavigator.setAdapter(new net.lucode.hackware.magicindicator.buildins.commonnavigator.a.a_2() {
            @Override
            public d_2 a(Context context, final int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                LayoutInflater inflater = LayoutInflater.from(context);
                View titleView = inflater.inflate(R.layout.menu_page_indicator_layout, null);
                final CheckBox checkBox = titleView.findViewById(R.id.pageIndicator);
                // Title colors are fixed from the preference when each title is built;
                // onEventMainThread only calls setSkin and does not touch these checkboxes.
                if(SpUtils.getBoolean(getContext(), SpKey.APP_NIGHT_MODE, false)){
                    checkBox.setTextColor(getResources().getColor(R.color.menu_page_indicator_text_color_night));
                    checkBox.setBackgroundResource(R.drawable.menu_page_indicator_layout_bg_night);
                }else{
                    checkBox.setTextColor(getResources().getColor(R.color.menu_page_indicator_text_color_day));
                    checkBox.setBackgroundResource(R.drawable.menu_page_indicator_layout_bg);
                }
                commonPagerTitleView.setContentView(titleView);
                // Only the two-int callbacks do anything: one unchecks the box and clears its
                // text, the other checks it and shows the page number; the percent-and-direction
                // variants are empty.
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.b_2() {
                    @Override
                    public void a(int index, int total) {
                        checkBox.setChecked(false);
                        checkBox.setText("");
                    }

                    @Override
                    public void b(int index, int total) {
                        checkBox.setChecked(true);
                        // Numbers are 1-based: the title at index 0 shows "1", and the title at
                        // index 4 shows "5".
                        checkBox.setText(String.valueOf(index + 1));
                    }

                    @Override
                    public void a(int index, int total, float percent, boolean leftToRight) {

                    }

                    @Override
                    public void b(int index, int total, float percent, boolean leftToRight) {

                    }
                });
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the index captured for this title, so tapping the third title
                        // selects pager item 2.
                        viewPager.setCurrentItem(index);
                    }
                });
                return commonPagerTitleView;
            }

            @Override
            public int a() {
                return fragmentList == null ? 0 : fragmentList.size();
            }

            @Override
            public c_2 a(Context context) {
                return null;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        net.lucode.hackware.magicindicator.c_2.a(magicIndicator, viewPager);
    }
    
    /**
     * Called from initViews. The list order sets the page order and the number each title shows.
     */
    protected abstract List<Fragment> createPageFragments();

    /**
     * Holds the list it is given, not a copy, and sizes the pager from it; a null list reports
     * zero pages.
     */
    protected class EpubPageAdapter extends FragmentPagerAdapter {
        List<Fragment> fragments;

        public EpubPageAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Expects a non-null list and a position below getCount.
            return fragments.get(position);
        }
    }
}
