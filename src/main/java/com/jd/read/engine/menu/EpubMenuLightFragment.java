/*
 * Lets the reader set screen brightness and choose a page background or night mode from a menu
 * panel. When the view is created, bindViews loads the stored brightness and night flag and marks
 * the selected background, then bindListeners wires the controls. Brightness changes go to the
 * host activity at once and are stored in shared preferences, where -1 means follow the system
 * brightness. Picking a background leaves the night skin, and tapping the night entry enters it.
 * Both paths redraw the page through triggerActionNow and post a SkinChangeEvent when the skin
 * changes.
 */
package com.jd.read.engine.menu;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

import com.jd.app.reader.menu.ui.MenuBaseLightFragment;
import com.jd.read.engine.activity.EngineReaderActivity;
import com.jd.read.engine.entity.BackgroundMode;
import com.jd.read.engine.reader.layout.ReaderDisplaySettings;
import com.weltetia.app.reader.res.skin.SkinManager;
import com.weltetia.app.reader.res.views.ReaderProgressBar;
import com.weltetia.app.reader.tools.event.SkinChangeEvent;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EpubMenuLightFragment extends MenuBaseLightFragment
{

    /**
     * Host activity, set in onAttach only when the host is an EngineReaderActivity. Every listener
     * and settings call in this class goes through it.
     */
    protected EngineReaderActivity readerActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof EngineReaderActivity) {
            readerActivity = (EngineReaderActivity) activity;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews runs before bindListeners, so the seek bar progress and checkbox state loaded
        // in loadLightSettings are set while no listener is attached yet. That keeps the stored
        // values from being written straight back.
        bindViews(view);
        bindListeners(view);
    }

    /**
     * 绑定子view
     */
    private void bindViews(View view)
    {
        // Only four background choices are shown. The fifth view stays hidden, although it still
        // gets a click listener below.
        bgImage5.setVisibility(View.GONE);
        // Brightness range is 0–255, and the minus and plus buttons clamp to the same bounds.
        seekBar.setMax(255);

        // Sets nightMode, which chooses the branch below.
        loadLightSettings();
        if (nightMode) {
            bgImage1.setSelected(false);
            bgImage2.setSelected(false);
            bgImage3.setSelected(false);
            bgImage4.setSelected(false);
            bgImage5.setSelected(false);
            nightLayout.setSelected(true);
            nightBgView.setSelected(true);
            nightImageView.setSelected(true);
        } else {
            // The stored index 0–4 marks exactly one of the five background views. A value outside
            // that range leaves none marked.
            int indexLight = SpUtils.getInt(readerActivity, SpKey.READER_SETTING_BACKGROUND_INDEX, 0);
            bgImage1.setSelected(indexLight == 0);
            bgImage2.setSelected(indexLight == 1);
            bgImage3.setSelected(indexLight == 2);
            bgImage4.setSelected(indexLight == 3);
            bgImage5.setSelected(indexLight == 4);

            nightLayout.setSelected(false);
            nightBgView.setSelected(false);
            nightImageView.setSelected(false);
        }
    }

    private void bindListeners(View view) {
        // Consuming every touch keeps touches on the panel from reaching the views behind it.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        touchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readerActivity.popAllFragments();
            }
        });


        seekBar.setOnSeekChangeListener(new ReaderProgressBar.OnSeekChangeListener() {
            @Override
            public void onProgressChanged(ReaderProgressBar seekBar,
                                          int progress, boolean fromUser) {
                // Every progress change is applied, including ones set from code. Only user drags
                // are stored and switch off system-brightness mode.
                readerActivity.setScreenBrightness(seekBar.getProgress());
                if (fromUser) {
                    // Storing a concrete value replaces -1 (system brightness), so the next
                    // loadLightSettings restores this manual level.
                    SpUtils.putInt(readerActivity, SpKey.READER_SCREEN_LIGHT, progress);
                    if (nightMode) {
                        SpUtils.putBoolean(readerActivity, SpKey.READER_ENABLE_NIGHT_SCREEN_LIGHT, true);
                    }
                    // If the box was checked, unchecking it fires its listener with false, which
                    // applies and stores the bar's progress again.
                    systemCheckBox.setChecked(false);
                    systemCheckBox.setSelected(false);
                }

            }

            @Override
            public void onStartTrackingTouch(ReaderProgressBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(ReaderProgressBar seekBar) {
                readerActivity.setScreenBrightness(seekBar.getProgress());
            }
        });

        brightnessDownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps down by one and clamps at 0. For example, progress 0 stays 0 while the
                // system box is still cleared and 0 is stored.
                int progress = Math.max(0, seekBar.getProgress() - 1);
                seekBar.setProgress(progress);
                systemCheckBox.setChecked(false);
                systemCheckBox.setSelected(false);
                SpUtils.putInt(readerActivity, SpKey.READER_SCREEN_LIGHT, progress);
                if (nightMode) {
                    SpUtils.putBoolean(readerActivity, SpKey.READER_ENABLE_NIGHT_SCREEN_LIGHT, true);
                }
            }
        });

      brightnessUpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps up by one and clamps at 255, the seek bar maximum.
                int progress = Math.min(255, seekBar.getProgress() + 1);
                seekBar.setProgress(progress);
                systemCheckBox.setChecked(false);
                systemCheckBox.setSelected(false);
                SpUtils.putInt(readerActivity, SpKey.READER_SCREEN_LIGHT, progress);
                if (nightMode) {
                    SpUtils.putBoolean(readerActivity, SpKey.READER_ENABLE_NIGHT_SCREEN_LIGHT, true);
                }
            }
        });

        systemCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked stores and applies -1, meaning system brightness. For example,
                // unchecking with the bar at 120 applies and stores 120.
                int progress = isChecked ? -1 : seekBar.getProgress();
                readerActivity.setScreenBrightness(progress);
                SpUtils.putInt(readerActivity, SpKey.READER_SCREEN_LIGHT, progress);
                if (nightMode) {
                    SpUtils.putBoolean(readerActivity, SpKey.READER_ENABLE_NIGHT_SCREEN_LIGHT, true);
                }
                systemCheckBox.setSelected(isChecked);
            }
        });

        // Without page settings, the background and night listeners are left unset.
        ReaderDisplaySettings settings = readerActivity.getReaderPageInfo();
        if (settings == null) {
            return;
        }
        // Each background view indexes this list by its position 0–4, so the list needs an entry
        // for every position that can be clicked.
        final List<BackgroundMode> modes = settings.getLayoutConfig().getBackgrounds();
        bgImage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackgroundSelected(modes.get(0), 0);
            }
        });

        bgImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackgroundSelected(modes.get(1), 1);
            }
        });

        bgImage3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackgroundSelected(modes.get(2), 2);
            }
        });

        bgImage4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackgroundSelected(modes.get(3), 3);
            }
        });

        bgImage5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackgroundSelected(modes.get(4), 4);
            }
        });

        // The night entry only turns night mode on. Leaving it happens by choosing a background in
        // onBackgroundSelected.
        nightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleNightMode();
            }
        });
    }

    /**
     * 切换夜间模式
     */
    private void toggleNightMode() {
        // Already in the night skin, so nothing is redone on repeat taps.
        if(skinManager.getSkin() == SkinManager.Skin.NIGHT){
            return;
        }
        // The preference, the nightMode field and the skin manager are all switched, so
        // loadLightSettings and onBackgroundSelected see the same state.
        SpUtils.putBoolean(getContext(), SpKey.APP_NIGHT_MODE, true);
        nightMode = true;
        skinManager.setSkin(SkinManager.Skin.NIGHT);

        bgImage1.setSelected(false);
        bgImage2.setSelected(false);
        bgImage3.setSelected(false);
        bgImage4.setSelected(false);
        bgImage5.setSelected(false);
        nightLayout.setSelected(true);
        nightBgView.setSelected(true);
        nightImageView.setSelected(true);

        readerActivity.setMenuVisible(true);

        BackgroundMode bg = readerActivity.getReaderPageInfo()
                .getLayoutConfig()
                .getCurrentBackground(readerActivity);

        // Both branches pass the stored value on. For example, a stored 80 applies 80, and an
        // unset value applies -1 for system brightness.
        int sl = SpUtils.getInt(readerActivity, SpKey.READER_SCREEN_LIGHT, -1);
        if (sl != -1) {
            readerActivity.setScreenBrightness(sl);
        } else {
            readerActivity.setScreenBrightness(-1);
        }

        // Entering night mode clears this flag. The brightness listeners set it again once the
        // user adjusts brightness while in night mode.
        SpUtils.putBoolean(readerActivity, SpKey.READER_ENABLE_NIGHT_SCREEN_LIGHT, false);
        readerActivity.getReaderPageInfo().applyBackgroundMode(bg, true);
        // The page is redrawn before the skin-change event goes out to subscribers.
        readerActivity.triggerActionNow();
        EventBus.getDefault().post(new SkinChangeEvent());
    }

    public void loadLightSettings() {
        nightMode = SpUtils.getBoolean(readerActivity,SpKey.APP_NIGHT_MODE, false);
        // -1 means the system brightness is in use rather than a stored manual level.
        int progress = SpUtils.getInt(readerActivity, SpKey.READER_SCREEN_LIGHT, -1);
        SpUtils.getBoolean(readerActivity, SpKey.READER_ENABLE_NIGHT_SCREEN_LIGHT, false);
        if (progress == -1) {
            // In system mode, the bar shows the activity's current brightness reading while the
            // window gets -1 and the system box is checked.
            seekBar.setProgress(readerActivity.getScreenBrightness());
            readerActivity.setScreenBrightness(-1);
            systemCheckBox.setChecked(true);
            systemCheckBox.setSelected(true);
        } else {
            seekBar.setProgress(progress);
            readerActivity.setScreenBrightness(progress);
            systemCheckBox.setChecked(false);
            systemCheckBox.setSelected(false);
        }
    }

    /**
     * Applies the chosen background, leaves the night skin if it is active, redraws the page, then
     * marks the selected background view.
     */
    public void onBackgroundSelected(BackgroundMode bkg_mode, int indexLight) {
        readerActivity.getReaderPageInfo().applyBackground(bkg_mode);

        // Picking any background ends night mode. It resets the preference, field, skin and
        // night-brightness flag, then reloads the light settings so the stored day brightness is
        // applied.
        if (skinManager.getSkin() == SkinManager.Skin.NIGHT) {
            nightMode = false;
            SpUtils.putBoolean(getContext(), SpKey.APP_NIGHT_MODE, false);
            skinManager.setSkin(SkinManager.Skin.DAY);
            SpUtils.putBoolean(readerActivity, SpKey.READER_ENABLE_NIGHT_SCREEN_LIGHT, false);
            readerActivity.setMenuVisible(true);
            EventBus.getDefault().post(new SkinChangeEvent());
            loadLightSettings();
        }

        readerActivity.triggerActionNow();
        // After the block above, nightMode is false whenever the skin was night. This branch is
        // reached only when nightMode is still true while the skin manager is not in the night
        // skin.
        if (nightMode) {
            bgImage1.setSelected(false);
            bgImage2.setSelected(false);
            bgImage3.setSelected(false);
            bgImage4.setSelected(false);
            bgImage5.setSelected(false);
            nightLayout.setSelected(true);
            nightBgView.setSelected(true);
            nightImageView.setSelected(true);
        } else {
            // indexLight 0–4 marks one background view and clears the night views.
            bgImage1.setSelected(indexLight == 0);
            bgImage2.setSelected(indexLight == 1);
            bgImage3.setSelected(indexLight == 2);
            bgImage4.setSelected(indexLight == 3);
            bgImage5.setSelected(indexLight == 4);
            nightLayout.setSelected(false);
            nightBgView.setSelected(false);
            nightImageView.setSelected(false);
        }

    }

}
