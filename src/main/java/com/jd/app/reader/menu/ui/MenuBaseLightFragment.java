/*
 * Inflates the brightness and background panel: brightness down and up buttons around a
 * ReaderProgressBar, the systemCheckBox, five background image views and a night layout, all
 * exposed as protected fields with no listeners attached here. Before it builds its SkinManager,
 * onCreateView registers extra attribute classes for ReaderProgressBar and
 * PlayerStatusSuspendedView. onViewCreated stores the night-mode preference in nightMode. On
 * ink-screen devices it applies INK and hides the background row; otherwise it applies NIGHT or
 * DAY. SkinChangeEvents reapply DAY or NIGHT but are skipped in ink mode. Each onResume fits the
 * brightness and background rows to the system bars, using the Activity from onAttach.
 */
package com.jd.app.reader.menu.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jd.app.reader.menu.R;
import com.jd.app.reader.menu.ui.attrs.PlayerStatusSuspendedForgroundAttr;
import com.jd.app.reader.menu.ui.attrs.ReaderProgressBarColorAttr;
import com.jd.app.reader.menu.ui.attrs.ReaderProgressColor;
import com.jd.app.reader.menu.ui.attrs.ReaderProgressSecondaryThumbAttr;
import com.jd.app.reader.menu.ui.attrs.ReaderProgressTextColorAttr;
import com.jd.app.reader.menu.ui.attrs.ReaderProgressThumbAttr;
import com.weltetia.app.reader.res.skin.AttrRegistry;
import com.weltetia.app.reader.res.skin.SkinManager;
import com.weltetia.app.reader.res.views.PlayerStatusSuspendedView;
import com.weltetia.app.reader.res.views.ReaderProgressBar;
import com.weltetia.app.reader.tools.base.BaseFragment;
import com.weltetia.app.reader.tools.event.SkinChangeEvent;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.DeviceUtils;
import com.weltetia.app.reader.tools.util.ScreenUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 亮度与背景页面
 */
public class MenuBaseLightFragment extends BaseFragment {

    protected View touchView;

    protected LinearLayout brightnessLayout;

    protected ImageView brightnessDownView;
    protected ReaderProgressBar seekBar;
    protected ImageView brightnessUpView;

    protected CheckBox systemCheckBox;

    /**
     * Holds the five background image views; in ink mode onViewCreated hides the whole row.
     */
    protected LinearLayout bgLayout;
    protected ImageView bgImage1;
    protected ImageView bgImage2;
    protected ImageView bgImage3;
    protected ImageView bgImage4;
    protected ImageView bgImage5;

    protected FrameLayout nightLayout;
    protected ImageView nightBgView;
    protected ImageView nightImageView;

    protected SkinManager skinManager;
    /**
     * Set only in onViewCreated. A SkinChangeEvent changes the skin but does not update this
     * field, so code reading it sees the value from view creation.
     */
    protected boolean nightMode;

    /**
     * Captured in onAttach and used in onResume, which always comes later in the fragment
     * lifecycle.
     */
    private Activity hostActivity;

    public MenuBaseLightFragment() {

    }

    private void bindViews(View v) {

        touchView = v.findViewById(R.id.menu_light_touch);

        brightnessLayout = v.findViewById(R.id.menu_light_brightness_layout);

        brightnessDownView = v.findViewById(R.id.menu_light_brightness_down);
        seekBar = v.findViewById(R.id.menu_light_seek);
        brightnessUpView = v.findViewById(R.id.menu_light_brightness_up);

        systemCheckBox = v.findViewById(R.id.menu_light_system);

        bgLayout = v.findViewById(R.id.menu_light_bg_layout);

        bgImage1 = v.findViewById(R.id.menu_light_bg_1);
        bgImage2 = v.findViewById(R.id.menu_light_bg_2);
        bgImage3 = v.findViewById(R.id.menu_light_bg_3);
        bgImage4 = v.findViewById(R.id.menu_light_bg_4);
        bgImage5 = v.findViewById(R.id.menu_light_bg_5);

        nightLayout = v.findViewById(R.id.menu_light_night);

        nightBgView = v.findViewById(R.id.menu_light_night_bg);
        nightImageView = v.findViewById(R.id.menu_light_night_img);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.hostActivity = activity;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SkinChangeEvent e) {
        // Returning early stops DAY or NIGHT from replacing the INK skin set in onViewCreated.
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
        View view = inflater.inflate(R.layout.menu_light_layout, container, false);
        // Registers five attribute classes against ReaderProgressBar and one against
        // PlayerStatusSuspendedView. The builder is passed to the SkinManager constructor below,
        // so every registration has to happen first.
        AttrRegistry.Builder builder = new AttrRegistry.Builder();
        builder.register(ReaderProgressBar.class, ReaderProgressBarColorAttr.class);
        builder.register(ReaderProgressBar.class, ReaderProgressColor.class);
        builder.register(ReaderProgressBar.class, ReaderProgressSecondaryThumbAttr.class);
        builder.register(ReaderProgressBar.class, ReaderProgressTextColorAttr.class);
        builder.register(ReaderProgressBar.class, ReaderProgressThumbAttr.class);
        builder.register(PlayerStatusSuspendedView.class, PlayerStatusSuspendedForgroundAttr.class);
        skinManager = new SkinManager(inflater.getContext(), R.layout.menu_light_layout, view, builder);
        bindViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        adjustForSystemBars(hostActivity);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nightMode = SpUtils.getBoolean(view.getContext(), SpKey.APP_NIGHT_MODE, false);

        // On ink devices the nightMode just read is kept in the field but plays no part in
        // choosing the skin.
        if(DeviceUtils.isInkMode()){
            skinManager.setSkin(SkinManager.Skin.INK);
            // Only the background row is hidden; adjustForSystemBars still passes bgLayout to
            // fitSystemBars on each resume.
            bgLayout.setVisibility(View.GONE);
        }else {
            SkinManager.Skin skin = nightMode ? SkinManager.Skin.NIGHT : SkinManager.Skin.DAY;
            skinManager.setSkin(skin);
        }
    }

    /**
     * Public, and it needs brightnessLayout and bgLayout to be bound already, so it is valid only
     * after onCreateView.
     */
    public void adjustForSystemBars(@NonNull Activity activity) {
        ScreenUtils.fitSystemBars(activity, brightnessLayout);
        ScreenUtils.fitSystemBars(activity, bgLayout);
    }

}
