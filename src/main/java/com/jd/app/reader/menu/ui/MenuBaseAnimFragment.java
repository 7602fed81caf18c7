/*
 * Inflates the reading menu panel for page-turn animation modes and reading shortcuts, and exposes
 * its views as protected fields; no listeners are attached in this class. onCreateView inflates
 * the layout, builds a SkinManager over it and binds the views. onViewCreated then applies the
 * first skin: INK on an ink-screen device, otherwise NIGHT or DAY from the stored night-mode
 * preference. Later SkinChangeEvents re-read that preference on the main thread, but they are
 * ignored in ink mode so the INK skin stays in place.
 */
package com.jd.app.reader.menu.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jd.app.reader.menu.R;
import com.weltetia.app.reader.res.skin.SkinManager;
import com.weltetia.app.reader.tools.base.BaseFragment;
import com.weltetia.app.reader.tools.event.SkinChangeEvent;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.DeviceUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MenuBaseAnimFragment extends BaseFragment {

    /**
     * The five page-turn mode options, all held inside modeLayout, so hiding modeLayout in ink
     * mode hides every one of them.
     */
    protected TextView simulationMode;
    protected TextView coverMode;
    protected TextView slideMode;
    protected TextView fadeMode;
    protected TextView noneMode;

    protected TextView verticalReadView;
    protected TextView autoReadView;
    protected TextView screenView;
    protected TextView moreView;

    protected LinearLayout modeLayout;

    protected SkinManager skinManager;

    public MenuBaseAnimFragment() {

    }

    /**
     * Looks up every id in the inflated menu_epub_anim_layout, so it must run after inflation; an
     * id missing from that layout leaves its field null.
     */
    private void bindViews(View v) {
        modeLayout = v.findViewById(R.id.menu_epub_anim_mode_layout);
        simulationMode = v.findViewById(R.id.menu_epub_anim_mode_simulation);
        coverMode = v.findViewById(R.id.menu_epub_anim_mode_cover);
        slideMode = v.findViewById(R.id.menu_epub_anim_mode_slide);
        fadeMode = v.findViewById(R.id.menu_epub_anim_mode_fade);
        noneMode = v.findViewById(R.id.menu_epub_anim_mode_none);

        LinearLayout functionLayout = v.findViewById(R.id.menu_epub_anim_function_layout);

        verticalReadView = v.findViewById(R.id.menu_anim_vertical_read);
        autoReadView = v.findViewById(R.id.menu_anim_auto_read);
        screenView = v.findViewById(R.id.menu_anim_screen);
        moreView = v.findViewById(R.id.menu_anim_more);

        // 墨水屏下隐藏自动阅读与翻页动画选项
        if (DeviceUtils.isInkMode()) {
            autoReadView.setVisibility(View.GONE);
            modeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Calls setSkin on skinManager, so it relies on onCreateView having already built it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SkinChangeEvent e) {
        if (DeviceUtils.isInkMode()){
            return;
        }
        boolean isNightMode = SpUtils.getBoolean(getContext(), SpKey.APP_NIGHT_MODE, false);
        SkinManager.Skin skin = isNightMode ? SkinManager.Skin.NIGHT : SkinManager.Skin.DAY;
        skinManager.setSkin(skin);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_epub_anim_layout, container, false);
        // Created here so that it exists before onViewCreated and any later skin event call
        // setSkin on it.
        skinManager = new SkinManager(inflater.getContext(), R.layout.menu_epub_anim_layout, view);
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The flag defaults to false, so an unset preference gives the DAY skin; on an ink device
        // the value is read but not used.
        boolean isNightMode = SpUtils.getBoolean(view.getContext(), SpKey.APP_NIGHT_MODE, false);
        if (DeviceUtils.isInkMode()) {
            skinManager.setSkin(SkinManager.Skin.INK);
        }else {
            SkinManager.Skin skin = isNightMode ? SkinManager.Skin.NIGHT : SkinManager.Skin.DAY;
            skinManager.setSkin(skin);
        }
    }

}
