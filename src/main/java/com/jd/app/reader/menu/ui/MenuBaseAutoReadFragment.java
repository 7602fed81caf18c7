/*
 * Inflates the auto-read control panel, with slow and fast icons, a speed number, an exit view and
 * a touch area, and exposes them as protected fields with no listeners attached here. onCreateView
 * builds a SkinManager over the inflated layout before binding the views. onViewCreated applies
 * NIGHT or DAY from the stored night-mode preference, which defaults to false and so to DAY. Each
 * SkinChangeEvent repeats that choice on the main thread, and no ink-mode skin is chosen anywhere
 * in this class.
 */
package com.jd.app.reader.menu.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jd.app.reader.menu.R;
import com.weltetia.app.reader.res.skin.SkinManager;
import com.weltetia.app.reader.tools.base.BaseFragment;
import com.weltetia.app.reader.tools.event.SkinChangeEvent;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MenuBaseAutoReadFragment extends BaseFragment {

    protected View touchView;
    protected ImageView slowIcon;
    protected TextView numText;
    protected ImageView fastIcon;
    protected TextView exitView;

    protected SkinManager skinManager;

    public MenuBaseAutoReadFragment() {

    }

    private void bindViews(View v) {
        touchView = v.findViewById(R.id.menu_auto_touch);
        slowIcon = v.findViewById(R.id.menu_auto_slow_text);
        numText = v.findViewById(R.id.menu_auto_num_text);
        fastIcon = v.findViewById(R.id.menu_auto_fast_text);
        exitView = v.findViewById(R.id.menu_auto_exit);
    }

    /**
     * Re-reads the preference on every event instead of caching it, and needs the skinManager
     * built in onCreateView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SkinChangeEvent e) {
        boolean isNightMode = SpUtils.getBoolean(getContext(), SpKey.APP_NIGHT_MODE, false);
        SkinManager.Skin skin = isNightMode ? SkinManager.Skin.NIGHT : SkinManager.Skin.DAY;
        skinManager.setSkin(skin);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_auto_read_layout, container, false);
        // Must be set before onViewCreated runs, because its setSkin call uses this instance.
        skinManager = new SkinManager(inflater.getContext(), R.layout.menu_auto_read_layout, view);
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        boolean isNightMode = SpUtils.getBoolean(view.getContext(), SpKey.APP_NIGHT_MODE, false);
        SkinManager.Skin skin = isNightMode ? SkinManager.Skin.NIGHT : SkinManager.Skin.DAY;
        skinManager.setSkin(skin);
    }

}
