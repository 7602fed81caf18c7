/*
 * Runs the page-turn panel of the reader menu. It shows the stored page-turn animation, the
 * vertical-scroll flag and the screen orientation. Taps change the animation, the orientation or
 * auto-reading, or switch to the advanced settings panel. Choices are read from and written to
 * shared preferences through SpUtils. The animation change itself is posted to the read view
 * manager with a 200 ms delay, while the menu fragments are popped at once. The vertical flag
 * overrides the stored animation: while it is set, no animation button is shown as selected.
 */
package com.jd.read.engine.menu;

import static com.jd.read.engine.reader.animation.PageAnimMode.PAGE_MODE_COVER;
import static com.jd.read.engine.reader.animation.PageAnimMode.PAGE_MODE_FADE;
import static com.jd.read.engine.reader.animation.PageAnimMode.PAGE_MODE_NORMAL;
import static com.jd.read.engine.reader.animation.PageAnimMode.PAGE_MODE_SCROLL;
import static com.jd.read.engine.reader.animation.PageAnimMode.PAGE_MODE_SIMULATION;
import static com.jd.read.engine.reader.animation.PageAnimMode.PAGE_MODE_SLIDE;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.jd.app.reader.menu.ui.MenuBaseAnimFragment;
import com.jd.read.engine.activity.EngineReaderActivity;
import com.jd.read.engine.reader.ReaderMode;
import com.jd.read.engine.reader.animation.PageAnimMode;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.DeviceUtils;
import com.weltetia.app.reader.tools.util.ToastUtils;

public class EpubMenuAnimFragment extends MenuBaseAnimFragment{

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
        bindViews(view);
        bindAnimClicks(view);
    }


    /**
     * 更新翻页动画选中态。
     */
    public void updateAnimChecks(int pageAnimMode) {
        // Each button is selected when its mode's ordinal equals the argument, so passing -1
        // clears all five.
        simulationMode.setSelected(pageAnimMode == PAGE_MODE_SIMULATION.ordinal());
        coverMode.setSelected(pageAnimMode == PAGE_MODE_COVER.ordinal());
        slideMode.setSelected(pageAnimMode == PAGE_MODE_SLIDE.ordinal());
        fadeMode.setSelected(pageAnimMode == PAGE_MODE_FADE.ordinal());
        noneMode.setSelected(pageAnimMode == PAGE_MODE_NORMAL.ordinal());
    }

    /**
     * 从 SP 读取并绑定当前翻页状态。
     */
    private void bindViews(View view) {
        // When nothing is stored, vertical mode defaults to off and the animation to cover.
        boolean isVertical = SpUtils.getBoolean(readerActivity, SpKey.READER_SETTING_ANIM_VERTICAL, false);
        if (isVertical) {
            verticalReadView.setSelected(true);
            updateAnimChecks(-1);
        }
        else {
            int pageAnimIndex = SpUtils.getInt(readerActivity, SpKey.READER_SETTING_ANIM, PAGE_MODE_COVER.ordinal());
            updateAnimChecks(pageAnimIndex);
        }

        boolean isLandscape = readerActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        // The label names the orientation a tap would switch to, and the button is selected while
        // in landscape.
        screenView.setText(isLandscape ? "竖屏" : "横屏");
        screenView.setSelected(isLandscape);
    }

    /**
     * 绑定翻页动画相关点击事件。
     */
    private void bindAnimClicks(View view) {
        //拟真翻页
        simulationMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyAnimMode(PAGE_MODE_SIMULATION);
            }
        });
        //覆盖翻页
        coverMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyAnimMode(PAGE_MODE_COVER);
            }
        });
        //平移翻页
        slideMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyAnimMode(PAGE_MODE_SLIDE);
            }
        });
        //渐变翻页
        fadeMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyAnimMode(PAGE_MODE_FADE);
            }
        });
        //无
        noneMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyAnimMode(PAGE_MODE_NORMAL);
            }
        });
        verticalReadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final PageAnimMode mode;
                // A selected vertical button means vertical scrolling is on, so the tap turns it
                // off and restores the stored animation. An unselected button turns it on and
                // switches to scroll mode.
                if (verticalReadView.isSelected()) {
                    SpUtils.putBoolean(readerActivity, SpKey.READER_SETTING_ANIM_VERTICAL, false);
                    int animModePosition = SpUtils.getInt(readerActivity, SpKey.READER_SETTING_ANIM,
                            PAGE_MODE_COVER.ordinal());
                    // Leaving vertical mode on a low-end device always gives the plain page turn.
                    // Otherwise the stored ordinal is mapped back to its mode, and any unknown
                    // value falls back to cover.
                    if (DeviceUtils.isLowEndDevice()) {
                        mode = PAGE_MODE_NORMAL;
                    }
                    else {
                        if (animModePosition == PAGE_MODE_SIMULATION.ordinal()) {
                            mode = PAGE_MODE_SIMULATION;
                        }
                        else if (animModePosition == PAGE_MODE_SLIDE.ordinal()) {
                            mode = PAGE_MODE_SLIDE;
                        }
                        else if (animModePosition == PAGE_MODE_FADE.ordinal()) {
                            mode = PAGE_MODE_FADE;
                        }
                        else if (animModePosition == PAGE_MODE_NORMAL.ordinal()) {
                            mode = PAGE_MODE_NORMAL;
                        }
                        else {
                            mode = PAGE_MODE_COVER;
                        }
                    }
                }
                else {
                    SpUtils.putBoolean(readerActivity, SpKey.READER_SETTING_ANIM_VERTICAL, true);
                    mode = PAGE_MODE_SCROLL;
                }
                // setPageAnim runs in a runnable posted with a 200 ms delay, while the menu is
                // popped immediately.
                readerActivity.getReadViewManager().postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        readerActivity.getReadViewManager().setPageAnim(mode);
                    }
                }, 200);
                readerActivity.popAllFragments();
            }
        });
        screenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readerActivity.popAllFragments();
                final int requestedOrientation;
                // The toggled value only sets the label here; refreshOrientation is then called on
                // the activity.
                requestedOrientation = readerActivity.getRequestedOrientation() == ActivityInfo
                        .SCREEN_ORIENTATION_LANDSCAPE
                        ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                screenView.setText(requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        ? "竖屏" : "横屏");
                readerActivity.refreshOrientation();
            }
        });
        autoReadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Auto reading starts only when canTurnNext(1) reports a next page. It then sets
                // the reader mode, tells the speech controller, restarts the rest reminder and
                // starts the auto reader. Otherwise a throttled toast says the last page is
                // reached. The menu closes either way.
                boolean canGoNext = readerActivity.getReadViewManager().canTurnNext(1);
                if (canGoNext) {
                    readerActivity.setReaderMode(ReaderMode.AUTO);
                    readerActivity.getSpeechController().changeState(ReaderMode.AUTO.getType());
                    readerActivity.getRestReminderTimer().restart();
                    readerActivity.getReadViewManager().getAutoReader().start();
                    readerActivity.popAllFragments();
                }
                else {
                    ToastUtils.showToastThrottled(application, "已经是最后一页");
                }
                readerActivity.popAllFragments();
            }
        });
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readerActivity.popAllFragments();
                readerActivity.showFragment(
                        AdvancedFragment.class,
                        AdvancedFragment.class.getName(),
                        true);
            }
        });

    }

    /**
     * Applies a page-turn animation chosen by one of the five buttons. While vertical mode is on,
     * it clears the flag and always applies the mode. Otherwise it applies only a non-null mode
     * whose ordinal differs from the stored one. Example: with cover stored and vertical off,
     * tapping cover returns and the menu stays open, while tapping slide posts setPageAnim(slide)
     * and closes the menu.
     */
    private void applyAnimMode(PageAnimMode mode) {
        final int animModePosition;
        animModePosition = SpUtils.getInt(readerActivity, SpKey.READER_SETTING_ANIM,
                PAGE_MODE_COVER.ordinal());
        boolean isVertical = SpUtils.getBoolean(readerActivity, SpKey.READER_SETTING_ANIM_VERTICAL, false);
        if (isVertical) {
            SpUtils.putBoolean(readerActivity, SpKey.READER_SETTING_ANIM_VERTICAL, false);
        }
        else {
            if (mode != null && animModePosition != mode.ordinal()) {
            }
            else {
                return;
            }
        }

        readerActivity.getReadViewManager().postRunnable(new Runnable() {
            @Override
            public void run() {
                readerActivity.getReadViewManager().setPageAnim(mode);
            }
        }, 200);
        readerActivity.popAllFragments();
    }
}
