/*
 * Runs the font panel of the reader menu: font size steps, simplified/traditional conversion,
 * line-spacing presets, and links to the typeface and custom spacing panels. bindViews first fills
 * labels and button states from the reader's display settings and shared preferences, and
 * bindFontClicks then wires the taps. Size and spacing changes are stored in preferences and shown
 * at once. The layout itself changes in a runnable posted with a 150 ms delay to the read view
 * manager, followed by triggerActionNow.
 */
package com.jd.read.engine.menu;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.jd.app.reader.menu.ui.MenuBaseFontFragment;
import com.jd.read.engine.activity.EngineReaderActivity;
import com.jd.read.engine.reader.layout.ReaderDisplaySettings;
import com.weltetia.app.reader.res.views.LongPressHelper;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.RapidClickGuard;

public class EpubMenuFontFragment extends MenuBaseFontFragment{

    /**
     * 宿主阅读页。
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
        bindViews(view);
        bindFontClicks(view);
    }

    /**
     * 绑定字体面板控件。
     */
    private void bindFontClicks(View view) {
        // Returning true consumes every touch on the panel root, so taps on its empty area do not
        // reach the views beneath.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        //字体--
        sizeLowerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps closer together than 480 ms are dropped. No bound is checked here:
                // updateFontSizeButtons disables this button at level 1. The opposite button is
                // re-enabled because the level has just moved away from its end.
                if (RapidClickGuard.isFastClick(480L)) {
                    return;
                }
                int currentLevel = readerActivity.getReaderPageInfo().getFontLevel();
                int nextLevel = currentLevel - 1;
                setFontSize(nextLevel);
                sizeAddView.setEnabled(true);
            }
        });
        //字体++
        sizeAddView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RapidClickGuard.isFastClick(480L)) {
                    return;
                }
                int currentLevel = readerActivity.getReaderPageInfo().getFontLevel();
                int nextLevel = currentLevel + 1;
                setFontSize(nextLevel);
                sizeLowerView.setEnabled(true);
            }
        });
        traditionalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored flag is the current state. When it is on, message 14 is sent with
                // type 2 and the flag is cleared; when it is off, type 1 is sent and the flag is
                // set. The button then shows the new state.
                boolean lastState = SpUtils.getBoolean(readerActivity, SpKey.READER_FONT_TRADITIONAL, false);
                if (lastState) {
                    Bundle args = new Bundle();
                    args.putInt("type", 2);
                    readerActivity.getReadViewManager().sendMessage(14, args);
                    SpUtils.putBoolean(readerActivity, SpKey.READER_FONT_TRADITIONAL, false);
                }
                else {
                    Bundle args = new Bundle();
                    args.putInt("type", 1);
                    readerActivity.getReadViewManager().sendMessage(14, args);
                    SpUtils.putBoolean(readerActivity, SpKey.READER_FONT_TRADITIONAL, true);
                }
                readerActivity.scheduleMenuRefresh(true);
                traditionalView.setSelected(!lastState);
            }
        });
        styleModeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readerActivity.popAllFragments();
                readerActivity.showFragment(
                        ReaderFontTypefaceFragment.class,
                        ReaderFontTypefaceFragment.class.getName(),
                        true);
            }
        });
        spaceBigView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSpacingLevel(0);
            }
        });
        spaceMiddleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSpacingLevel(1);
            }
        });
        spaceSmallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSpacingLevel(2);
            }
        });
        spaceDiyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readerActivity.popAllFragments();
                readerActivity.showFragment(
                        EpubMenuSpaceFragment.class,
                        EpubMenuSpaceFragment.class.getName(),
                        true);
            }
        });
        new LongPressHelper<>(sizeLowerView).setAccelerationStep(40L);
        new LongPressHelper<>(sizeAddView).setAccelerationStep(40L);
    }

    /**
     * 写入间距档位并刷新版式。
     */
    private void saveSpacingLevel(final int spaceIndex) {
        // Index 0 is the big preset, 1 middle and 2 small. The preference and buttons change at
        // once, the layout 150 ms later.
        SpUtils.putInt(readerActivity, SpKey.READER_LAYOUT_SPACE_INDEX, spaceIndex);
        updateSpacingButtons(spaceIndex);
        readerActivity.getReadViewManager().postRunnable(new Runnable() {
            @Override
            public void run() {
                readerActivity.getReaderPageInfo().applyLayoutIndex(spaceIndex);
                readerActivity.triggerActionNow();
            }
        }, 150);
    }

    /**
     * 刷新间距按钮选中态。
     */
    private void updateSpacingButtons(int spaceIndex) {
        spaceBigView.setSelected(spaceIndex == 0);
        spaceMiddleView.setSelected(spaceIndex == 1);
        spaceSmallView.setSelected(spaceIndex == 2);
        // Any negative index marks the custom spacing button, so no preset is selected.
        spaceDiyView.setSelected(spaceIndex <= -1);
    }

    /**
     * 刷新字号按钮可用状态。
     */
    private void updateFontSizeButtons(int fontSize) {
        // This method only disables buttons. Reaching the layout's text size count disables the
        // add button, and level 1 disables the lower button; the opposite click handler re-enables
        // them. Example with 10 levels: at 10 the add button is disabled, and at 5 nothing
        // changes.
        if (fontSize == readerActivity.getReaderPageInfo().getLayoutConfig().getTextSizeCount()) {
            sizeAddView.setEnabled(false);
        }
        else if (fontSize == 1) {
            sizeLowerView.setEnabled(false);
        }
    }

    /**
     * 首次进入时读取当前排版字号和间距。
     */
    private void bindViews(View view) {
        ReaderDisplaySettings readerPageInfo = readerActivity.getReaderPageInfo();
        // Without display settings the panel keeps its layout defaults.
        if (readerPageInfo == null) {
            return;
        }
        int fontSize = readerPageInfo.getFontLevel();

        sizeNumView.setText(String.valueOf(fontSize));
        updateFontSizeButtons(fontSize);
        // When nothing is stored, spacing defaults to index 1, the middle preset.
        int spaceIndex = SpUtils.getInt(readerActivity, SpKey.READER_LAYOUT_SPACE_INDEX, 1);
        updateSpacingButtons(spaceIndex);
        boolean traditional = SpUtils.getBoolean(readerActivity, SpKey.READER_FONT_TRADITIONAL, false);
        // Without the conversion permission the button is disabled and shown off, whatever flag is
        // stored.
        if (readerActivity.getReaderPermission().isCanTraditional()) {
            traditionalView.setEnabled(true);
            traditionalView.setSelected(traditional);
        }
        else {
            traditionalView.setEnabled(false);
            traditionalView.setSelected(false);
        }
    }


    /**
     * 设置字体大小
     *
     * @param fontSize 字号档位
     */
    public void setFontSize(final int fontSize) {
        // The caller passes the new level. Button states and the label update immediately and the
        // level is stored in preferences, while the display settings receive it in a runnable
        // posted with a 150 ms delay.
        updateFontSizeButtons(fontSize);
        sizeNumView.setText(String.valueOf(fontSize));
        SpUtils.putInt(application, SpKey.READER_FONT_LEVEL, fontSize);
        readerActivity.getReadViewManager().postRunnable(new Runnable() {
            @Override
            public void run() {
                readerActivity.getReaderPageInfo().setFontLevel(fontSize);
                readerActivity.triggerActionNow();
            }
        }, 150);

    }

}
