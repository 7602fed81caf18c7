/*
 * Fills the brightness menu panel from its base class with comics-specific controls: a slider from
 * 0 to 255, step buttons, a system-brightness checkbox and a day/night switch. Brightness is
 * stored under READER_SCREEN_LIGHT, where -1 means follow the system brightness. applyScreenLight
 * reads that value back and pushes it to the slider, the activity and the checkbox. Switching to
 * day or night writes APP_NIGHT_MODE, re-skins both the base skinManager and this class's
 * lightSkinManager, and posts a SkinChangeEvent. onEventMainThread handles that event by reading
 * the preference again. Fields such as seekBar, bgLayout, systemCheckBox, skinManager and
 * nightMode come from the base class and are used right after super.onViewCreated returns.
 */
package com.jd.read.comics.menu;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.jd.app.reader.menu.ui.MenuBaseLightFragment;
import com.jd.read.comics.R;
import com.jd.read.comics.ui.JdBookComicsActivity;
import com.weltetia.app.reader.res.skin.SkinManager;
import com.weltetia.app.reader.res.views.ReaderProgressBar;
import com.weltetia.app.reader.tools.event.SkinChangeEvent;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 亮度调节
 */
public class ComicsMenuLightFragment extends MenuBaseLightFragment {
    private JdBookComicsActivity comicsActivity;
    private ImageView dayIcon;
    private FrameLayout nightLayout;
    private ImageView nightBg;
    private ImageView nightImg;
    /**
     * Skins only the inner layout inflated in bindViews, while the base class's skinManager skins
     * the rest, so every skin change sets both.
     */
    private SkinManager lightSkinManager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof JdBookComicsActivity) {
            comicsActivity = (JdBookComicsActivity) activity;
        }
    }

    @Override
    public void onEventMainThread(SkinChangeEvent event) {
        super.onEventMainThread(event);
        // Reading the preference again keeps nightMode in step when any component changes the skin
        // and posts the event; lightSkinManager is the one created in bindViews.
        nightMode = SpUtils.getBoolean(getContext(), SpKey.APP_NIGHT_MODE, false);
        SkinManager.Skin skin;
        if (nightMode) {
            skin = SkinManager.Skin.NIGHT;
        } else {
            skin = SkinManager.Skin.DAY;
        }
        lightSkinManager.setSkin(skin);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setupListeners(view);
    }

    private void bindViews(View view) {
        // The maximum of 255 matches the clamps used by the step buttons below.
        seekBar.setMax(255);
        // Passing false also moves the slider to the stored value, or to the activity's current
        // brightness when the stored value is -1. This call also sets nightMode, which the skin
        // choice below reads.
        applyScreenLight(false);
        bgLayout.removeAllViews();
        // Inflating with a parent attaches the layout to bgLayout and returns bgLayout itself, so
        // the lookups below search that container and the skin manager wraps it. Clearing it first
        // leaves only this layout inside.
        View layout = LayoutInflater.from(comicsActivity).inflate(R.layout.comics_menu_light_layout, bgLayout);
        dayIcon = (ImageView) layout.findViewById(R.id.comics_menu_light_day);
        nightLayout = (FrameLayout) layout.findViewById(R.id.comics_menu_light_night);
        nightBg = (ImageView) layout.findViewById(R.id.comics_menu_light_night_bg);
        nightImg = (ImageView) layout.findViewById(R.id.comics_menu_light_night_img);
        lightSkinManager = new SkinManager(comicsActivity, R.layout.comics_menu_light_layout, layout);
        SkinManager.Skin skin;
        if (nightMode) {
            skin = SkinManager.Skin.NIGHT;
        } else {
            skin = SkinManager.Skin.DAY;
        }
        lightSkinManager.setSkin(skin);
        // The day icon is always selected opposite to the three night views.
        if (nightMode) {
            dayIcon.setSelected(false);
            nightLayout.setSelected(true);
            nightBg.setSelected(true);
            nightImg.setSelected(true);
        } else {
            dayIcon.setSelected(true);
            nightLayout.setSelected(false);
            nightBg.setSelected(false);
            nightImg.setSelected(false);
        }
    }

    private void setupListeners(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        brightnessLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comicsActivity.clearBackStack();
            }
        });
        seekBar.setOnSeekChangeListener(new ReaderProgressBar.OnSeekChangeListener() {
            @Override
            public void onProgressChanged(ReaderProgressBar seekBar, int progress, boolean fromUser) {
                // Brightness is applied on every progress change, including calls to setProgress
                // from the step buttons and applyScreenLight. Only user drags store the value, set
                // the night-brightness flag while in night mode, and untick the system checkbox.
                comicsActivity.setScreenBrightness(seekBar.getProgress());
                if (fromUser) {
                    SpUtils.putInt(comicsActivity, SpKey.READER_SCREEN_LIGHT, progress);
                    if (nightMode) {
                        SpUtils.putBoolean(comicsActivity, SpKey.READER_ENABLE_NIGHT_SCREEN_LIGHT, true);
                    }
                    // Unticking fires the checkbox listener, which applies and stores the slider's
                    // progress again.
                    systemCheckBox.setChecked(false);
                }
            }

            @Override
            public void onStartTrackingTouch(ReaderProgressBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(ReaderProgressBar seekBar) {
                // The final position is applied once more when the drag ends.
                comicsActivity.setScreenBrightness(seekBar.getProgress());
            }
        });

        // 亮度调节下降
        brightnessDownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is clamped at the bottom, e.g. 0 stays 0 and 1 becomes 0.
                int progress = Math.max(seekBar.getProgress() - 1, 0); // 亮度调 -1
                seekBar.setProgress(progress); // 进度条预置亮度
                systemCheckBox.setChecked(false); // 关闭系统亮度
                SpUtils.putInt(comicsActivity, SpKey.READER_SCREEN_LIGHT, progress); // 记录当前屏幕亮度
                if (nightMode) {
                    SpUtils.putBoolean(comicsActivity, SpKey.READER_ENABLE_NIGHT_SCREEN_LIGHT, true); // 是否开启夜间护眼模式
                }
            }
        });

        // 亮度调节上升
        brightnessUpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is clamped at the top, e.g. 254 becomes 255 and 255 stays 255.
                int progress = Math.min(seekBar.getProgress() + 1, 255);
                seekBar.setProgress(progress);
                systemCheckBox.setChecked(false);
                SpUtils.putInt(comicsActivity, SpKey.READER_SCREEN_LIGHT, progress);
                if (nightMode) {
                    SpUtils.putBoolean(comicsActivity, SpKey.READER_ENABLE_NIGHT_SCREEN_LIGHT, true);
                }
            }
        });

        // 系统亮度开关：默认为开
        systemCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int progress;
                if (isChecked) {
                    // -1 is the sentinel that applyScreenLight tests for, so on the next load the
                    // checkbox comes back ticked and the system brightness is used.
                    progress = -1;
                } else {
                    progress = seekBar.getProgress();
                }
                comicsActivity.setScreenBrightness(progress);
                SpUtils.putInt(comicsActivity, SpKey.READER_SCREEN_LIGHT, progress);
                if (nightMode) {
                    SpUtils.putBoolean(comicsActivity, SpKey.READER_ENABLE_NIGHT_SCREEN_LIGHT, true);
                }
            }
        });

        // 切换日间模式
        dayIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The day icon is handled by switchToDayMode, which switches back to the
                // day skin.
                switchToDayMode();
            }
        });

        // 切换夜间模式
        nightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToNight();
            }
        });
    }

    // 切换夜间模式的操作流程
    /**
     * skinManager 同步修改换肤颜色
     * lightSkinManager 同步修改换肤颜色
     */
    private void switchToNight() {
        // Returns early when already in night mode, so repeated taps do not rewrite preferences or
        // post events again.
        SkinManager.Skin skin = skinManager.getSkin();
        if (skin == SkinManager.Skin.NIGHT) {
            return;
        }
        // The preference is written before applyScreenLight, which reads it to set nightMode to
        // true.
        SpUtils.putBoolean(getContext(), SpKey.APP_NIGHT_MODE, true);
        skin = SkinManager.Skin.NIGHT;
        skinManager.setSkin(skin);
        lightSkinManager.setSkin(skin);
        dayIcon.setSelected(false);
        nightLayout.setSelected(true);
        nightBg.setSelected(true);
        nightImg.setSelected(true);
        comicsActivity.setNightMode(true);
        // Passing true reapplies the stored brightness to the activity and checkbox without moving
        // the slider.
        applyScreenLight(true);
        EventBus.getDefault().post(new SkinChangeEvent());
        comicsActivity.updateNightMode();
    }

    public void switchToDayMode() {
        // Skin, preferences and brightness change only when the current skin is night; otherwise
        // only the selection states and updateNightMode run.
        SkinManager.Skin skin = skinManager.getSkin();
        if (skin == SkinManager.Skin.NIGHT) {
            nightMode = false;
            SpUtils.putBoolean(getContext(), SpKey.APP_NIGHT_MODE, false);
            skin = SkinManager.Skin.DAY;
            skinManager.setSkin(skin);
            lightSkinManager.setSkin(skin);
            comicsActivity.setNightMode(true);
            // Leaving night clears the night-brightness flag that the brightness controls set
            // while in night mode.
            SpUtils.putBoolean(comicsActivity, SpKey.READER_ENABLE_NIGHT_SCREEN_LIGHT, false);
            EventBus.getDefault().post(new SkinChangeEvent());
            applyScreenLight(true);
        }
        // After a switch from night, nightMode is false here. If the skin was already day, the
        // value last read by applyScreenLight or the skin event decides the selection.
        if (nightMode) {
            dayIcon.setSelected(false);
            nightLayout.setSelected(true);
            nightBg.setSelected(true);
            nightImg.setSelected(true);
        } else {
            dayIcon.setSelected(true);
            nightLayout.setSelected(false);
            nightBg.setSelected(false);
            nightImg.setSelected(false);
        }
        comicsActivity.updateNightMode();
    }

    /**
     * Reads nightMode and the stored brightness, with -1 meaning system brightness. With
     * renewProgress false the slider is also moved, e.g. a stored 120 gives slider 120, brightness
     * 120 and the checkbox unticked. With true the slider keeps its position.
     */
    public void applyScreenLight(boolean renewProgress) {
        nightMode = SpUtils.getBoolean(comicsActivity, SpKey.APP_NIGHT_MODE, false);
        int progress = SpUtils.getInt(comicsActivity, SpKey.READER_SCREEN_LIGHT, -1);

        // 是否开启夜间护眼模式
        boolean enableNight = SpUtils.getBoolean(comicsActivity, SpKey.READER_ENABLE_NIGHT_SCREEN_LIGHT, false);
        if (progress == -1) {
            if (!renewProgress) {
                seekBar.setProgress(comicsActivity.getScreenBrightness());
            }
            comicsActivity.setScreenBrightness(-1.0F);
            // Once listeners are attached, a state change made here fires the checkbox listener,
            // which stores -1 when ticked or the slider's progress when unticked.
            systemCheckBox.setChecked(true);
        } else {
            if (!renewProgress) {
                seekBar.setProgress(progress);
            }
            comicsActivity.setScreenBrightness(progress);
            systemCheckBox.setChecked(false);
        }
    }
}
