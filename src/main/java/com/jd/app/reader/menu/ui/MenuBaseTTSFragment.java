/*
 * Inflates the text-to-speech settings menu. It stores the mode choices (general and laboratory),
 * the voice-timbre choices, five speed steps and four timer entries (15, 30, 60 and 90), each
 * entry with a time text and a countdown text, in protected fields; this class attaches no
 * listeners to them. onViewCreated reads the night flag and picks INK on ink devices, otherwise
 * NIGHT or DAY, and each SkinChangeEvent re-skins only when not in ink mode. onAttach keeps the
 * activity that onResume passes, with the mode, speed, timbre, timing and touch views, to
 * ScreenUtils.fitWindow.
 */
package com.jd.app.reader.menu.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jd.app.reader.menu.R;
import com.weltetia.app.reader.res.skin.SkinManager;
import com.weltetia.app.reader.tools.base.BaseFragment;
import com.weltetia.app.reader.tools.event.SkinChangeEvent;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.DeviceUtils;
import com.weltetia.app.reader.tools.util.ScreenUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 语音
 */
public class MenuBaseTTSFragment extends BaseFragment {

    protected SkinManager skinManager;
    /**
     * Set in onViewCreated even in ink mode, so it may be true while the skin is INK; in ink mode
     * the event handler leaves it unchanged.
     */
    protected boolean nightMode;

    /**
     * The touch area and the close button, kept as generic Views for subclasses.
     */
    protected View touchLayout;
    protected View closeButton;

    /**
     * Mode row: a general text choice and a laboratory choice, made of its own layout, image and
     * text.
     */
    protected LinearLayout modeLayout;
    protected TextView modeGeneralText;
    protected LinearLayout modeLaboratoryLayout;
    protected ImageView modeLaboratoryImg;
    protected TextView modeLaboratoryText;

    /**
     * Timbre row: female and male texts plus an "other" entry with its own layout, text and image.
     */
    protected LinearLayout timbreLayout;
    protected TextView timbreFemaleText;
    protected TextView timbreMaleText;
    protected LinearLayout timbreOtherLayout;
    protected TextView timbreOtherText;
    protected ImageView timbreOtherImg;

    /**
     * Five speed steps from slower to faster; the fields are declared in a different order from
     * the lookups in initViews.
     */
    protected LinearLayout speedLayout;
    protected TextView speedSlowerText;
    protected TextView speedFastText;
    protected TextView speedNormalText;
    protected TextView speedSlowText;
    protected TextView speedFasterText;

    /**
     * Each timer entry is a layout holding a time text and a countdown text, repeated for 15, 30,
     * 60 and 90.
     */
    protected LinearLayout timingLayout;
    protected LinearLayout timing15Layout;
    protected TextView timing15TimeText;
    protected TextView timing15CountdownText;

    protected LinearLayout timing30Layout;
    protected TextView timing30TimeText;
    protected TextView timing30CountdownText;

    protected LinearLayout timing60Layout;
    protected TextView timing60TimeText;
    protected TextView timing60CountdownText;

    protected LinearLayout timing90Layout;
    protected TextView timing90TimeText;
    protected TextView timing90CountdownText;
    /**
     * Stored in onAttach so that onResume can pass it to applyWindowInsets.
     */
    private Activity attachedActivity;

    /**
     * Protected, unlike the page and spacing menus, so subclasses can override it; it fits five
     * views in turn, all assigned by initViews from onCreateView.
     */
    protected void applyWindowInsets(@NonNull Activity activity) {
        ScreenUtils.fitWindow(activity, modeLayout);
        ScreenUtils.fitWindow(activity, speedLayout);
        ScreenUtils.fitWindow(activity, timbreLayout);
        ScreenUtils.fitWindow(activity, timingLayout);
        ScreenUtils.fitWindow(activity, touchLayout);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        attachedActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_epub_tts_layout, container, false);
        skinManager = new SkinManager(inflater.getContext(), R.layout.menu_epub_tts_layout, view);
        // Fields are filled before the view is returned, so subclasses can use them from
        // onViewCreated onward.
        initViews(view);
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SkinChangeEvent event) {
        // Ink mode returns early, so the INK skin from onViewCreated and the current nightMode
        // value stay as they are.
        if (DeviceUtils.isInkMode()) {
            return;
        }
        // Refreshes nightMode before choosing the skin, so the field matches the preference after
        // each event outside ink mode.
        nightMode = SpUtils.getBoolean(getContext(), SpKey.APP_NIGHT_MODE, false);
        SkinManager.Skin skin = nightMode ? SkinManager.Skin.NIGHT : SkinManager.Skin.DAY;
        skinManager.setSkin(skin);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the five views are fitted again each time.
        applyWindowInsets(attachedActivity);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read before the ink check, so nightMode holds the saved flag whichever skin is chosen.
        nightMode = SpUtils.getBoolean(view.getContext(), SpKey.APP_NIGHT_MODE, false);
        if (DeviceUtils.isInkMode()) {
            skinManager.setSkin(SkinManager.Skin.INK);
        } else {
            SkinManager.Skin skin = nightMode ? SkinManager.Skin.NIGHT : SkinManager.Skin.DAY;
            skinManager.setSkin(skin);
        }
    }

    /**
     * Labels, divider lines and the tip texts go into locals only; the choices and their container
     * layouts go into fields.
     */
    private void initViews(View view) {
        touchLayout = view.findViewById(R.id.menu_epub_tts_touch_layout);
        View line = view.findViewById(R.id.menu_epub_tts_line);
        closeButton = view.findViewById(R.id.iv_close);

        modeLayout = view.findViewById(R.id.menu_epub_tts_mode_layout);
        modeGeneralText = view.findViewById(R.id.menu_epub_tts_mode_general);
        View modeLine = view.findViewById(R.id.menu_epub_tts_mode_line);
        modeLaboratoryLayout = view.findViewById(R.id.menu_epub_tts_mode_laboratory);
        modeLaboratoryImg = view.findViewById(R.id.menu_epub_tts_mode_laboratory_img);
        modeLaboratoryText = view.findViewById(R.id.menu_epub_tts_mode_laboratory_text);

        timbreLayout = view.findViewById(R.id.menu_epub_tts_timbre_layout);
        TextView timbreTip = view.findViewById(R.id.menu_epub_tts_timbre_tip);
        timbreFemaleText = view.findViewById(R.id.menu_epub_tts_timbre_female);
        timbreMaleText = view.findViewById(R.id.menu_epub_tts_timbre_male);
        timbreOtherLayout = view.findViewById(R.id.menu_epub_tts_timbre_other);
        timbreOtherText = view.findViewById(R.id.menu_epub_tts_timbre_other_text);
        timbreOtherImg = view.findViewById(R.id.menu_epub_tts_timbre_other_img);

        speedLayout = view.findViewById(R.id.menu_epub_tts_speed_layout);
        TextView speedTip = view.findViewById(R.id.menu_epub_tts_speed_tip);
        speedSlowerText = view.findViewById(R.id.menu_epub_tts_speed_slower);
        speedSlowText = view.findViewById(R.id.menu_epub_tts_speed_slow);
        speedNormalText = view.findViewById(R.id.menu_epub_tts_speed_normal);
        speedFastText = view.findViewById(R.id.menu_epub_tts_speed_fast);
        speedFasterText = view.findViewById(R.id.menu_epub_tts_speed_faster);

        timingLayout = view.findViewById(R.id.menu_epub_tts_timing_layout);
        TextView timingTip = view.findViewById(R.id.menu_epub_tts_timing_tip);
        // The layout, time and countdown lookups repeat for each timer length, with ids that
        // differ only in the number.
        timing15Layout = view.findViewById(R.id.menu_epub_tts_timing_15);
        timing15TimeText = view.findViewById(R.id.menu_epub_tts_timing_15_time);
        timing15CountdownText = view.findViewById(R.id.menu_epub_tts_timing_15_countdown);
        timing30Layout = view.findViewById(R.id.menu_epub_tts_timing_30);
        timing30TimeText = view.findViewById(R.id.menu_epub_tts_timing_30_time);
        timing30CountdownText = view.findViewById(R.id.menu_epub_tts_timing_30_countdown);
        timing60Layout = view.findViewById(R.id.menu_epub_tts_timing_60);
        timing60TimeText = view.findViewById(R.id.menu_epub_tts_timing_60_time);
        timing60CountdownText = view.findViewById(R.id.menu_epub_tts_timing_60_countdown);
        timing90Layout = view.findViewById(R.id.menu_epub_tts_timing_90);
        timing90TimeText = view.findViewById(R.id.menu_epub_tts_timing_90_time);
        timing90CountdownText = view.findViewById(R.id.menu_epub_tts_timing_90_countdown);
        View timingDivider = view.findViewById(R.id.menu_epub_tts_divide);


    }
}
