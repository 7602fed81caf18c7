package com.jd.read.engine.menu;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jd.app.reader.menu.panel.RestReminder;
import com.jd.app.reader.menu.panel.ScreenTimeout;
import com.jd.read.engine.activity.EngineReaderActivity;
import com.weltetia.app.reader.epub.R;
import com.weltetia.app.reader.res.base.BaseTopBarFragment;
import com.weltetia.app.reader.res.dialog.ListSelectPopup;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;

/**
 * The EPUB reader's more-settings page: screen-off time, rest reminder, volume keys, one-side
 * page turns and the status bar, over an EngineReaderActivity.
 */
public class AdvancedFragment extends BaseTopBarFragment {
    protected EngineReaderActivity readerActivity;

    private LinearLayout animationLayout;

    private LinearLayout screenCloseTimeLayout;
    private TextView screenCloseTimeValue;

    private LinearLayout noticeTimeLayout;
    private TextView noticeTimeValue;

    private Switch volumePageSwitch;
    private Switch pageTurnBothSwitch;
    private Switch showSystemStatusSwitch;

    @Override
    public boolean isDarkTopBar() {
        // Read on each call, so the top bar follows the current night mode setting rather than one
        // cached value.
        return SpUtils.getBoolean(application, SpKey.APP_NIGHT_MODE, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof EngineReaderActivity) {
            readerActivity = (EngineReaderActivity) activity;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.pdf_menu_setting_layout;
    }

    @Override
    public void onLeftClick(View v) {
        popBackStackIfResumed();
    }

    @Override
    public void onRightClick(View v) {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getTopBar().setTitle("更多设置");
        // Views are filled before listeners are bound. Setting the switches' checked state first
        // means the initial values never run the change listeners, so nothing is written back to
        // preferences and no refresh is triggered on open.
        initViews(view);
        bindListeners(view);
    }

    private void initViews(View view){
        //page animation layout
        animationLayout = view.findViewById(R.id.menu_setting_page_animation_layout);
        TextView animationNameView = view.findViewById(R.id.menu_setting_page_animation_name);
        TextView animationValueView = view.findViewById(R.id.menu_setting_page_animation_value);
        //screen close time layout
        screenCloseTimeLayout = view.findViewById(R.id.menu_setting_screen_close_time_layout);
        TextView screenCloseTimeNameView = view.findViewById(R.id.menu_setting_screen_close_time_name);
        screenCloseTimeValue = view.findViewById(R.id.menu_setting_screen_close_time_value);
        //notice time layout
        noticeTimeLayout = view.findViewById(R.id.menu_setting_notice_time_layout);
        TextView noticeTimeNameView = view.findViewById(R.id.menu_setting_notice_time_name);
        noticeTimeValue = view.findViewById(R.id.menu_setting_notice_time_value);
        //volume page layout
        LinearLayout volumePageLayout = view.findViewById(R.id.menu_setting_volume_page_layout);
        TextView volumePageNameView = view.findViewById(R.id.menu_setting_volume_page_name);
        volumePageSwitch = view.findViewById(R.id.menu_setting_volume_page_switch);
        //both screen page turn layout
        LinearLayout pageTurnBothLayout = view.findViewById(R.id.menu_setting_page_turn_both_layout);
        TextView pageTurnBothNameView = view.findViewById(R.id.menu_setting_page_turn_both_name);
        pageTurnBothSwitch = view.findViewById(R.id.menu_setting_page_turn_both_switch);
        //system status layout
        LinearLayout showSystemStatusLayout = view.findViewById(R.id.menu_setting_show_system_status_layout);
        TextView showSystemStatusNameView = view.findViewById(R.id.menu_setting_show_system_status_name);
        showSystemStatusSwitch = view.findViewById(R.id.menu_setting_show_system_status_switch);
        //entry init
        updateScreenCloseTimeText();
        updateNoticeTimeText();
        //bind switch data
        initSwitch(volumePageSwitch, SpKey.READER_SETTING_VOLUME_PAGE, true);
        initSwitch(pageTurnBothSwitch, SpKey.READER_SETTING_ONE_SCREEN_TOUCH, false);
        initSwitch(showSystemStatusSwitch, SpKey.READER_SETTING_SETTING_STATUS, false);
    }

    private void initSwitch(Switch sw, SpKey key, boolean defaultValue) {
        sw.setChecked(SpUtils.getBoolean(application, key, defaultValue));
    }


    private void bindListeners(View view){
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 消费触摸事件，防止穿透
                return true;
            }
        });

        animationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        screenCloseTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup lists this resource array, but the chosen text is read from the menu's
                // getLabels(). Both lists must have the same order and length, or the label will
                // not match the row picked.
                String[] items = readerActivity.getResources().getStringArray(R.array.pdf_turn_screen_key);
                ListSelectPopup popup = new ListSelectPopup(readerActivity, readerActivity.getResources().getString(R.string.pdf_screen_turn_off_time), items);
                popup.setSelectedIndex(readerActivity.getScreenLockTimer().getIndex());
                popup.setFullScreen(readerActivity.getOrientationHelper().getStatusBarSetting());
                popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Closing the popup in any way also hides the reader menu.
                        readerActivity.setMenuVisible(false);
                    }
                });
                popup.setListSelectListener(new ListSelectPopup.OnItemSelectListener() {
                    @Override
                    public void onItemSelected(int position) {
                        // The label uses the index read back from the menu, not the raw position.
                        // Whatever the menu stores after setIndex decides the text shown.
                        readerActivity.getScreenLockTimer().setIndex(position);
                        int selectedIndex = readerActivity.getScreenLockTimer().getIndex();
                        String[] items = readerActivity.getScreenLockTimer().getLabels();
                        String displayStr = items[selectedIndex];
                        screenCloseTimeValue.setText(displayStr);
                    }
                });
                popup.showAtCenter(rootLayout);
            }
        });

        noticeTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the screen-off popup: this array and getLockTimeMenu().getLabels()
                // must line up index for index.
                String[] items = readerActivity.getResources().getStringArray(R.array.reader_rest_reminder_key);
                ListSelectPopup popup = new ListSelectPopup(readerActivity, readerActivity.getResources().getString(R.string.pdf_rest_notice_time), items);
                popup.setSelectedIndex(readerActivity.getRestReminderTimer().getIndex());
                popup.setFullScreen(readerActivity.getOrientationHelper().getStatusBarSetting());
                popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        readerActivity.setMenuVisible(false);
                    }
                });
                popup.setListSelectListener(new ListSelectPopup.OnItemSelectListener() {
                    @Override
                    public void onItemSelected(int pos) {
                        readerActivity.getRestReminderTimer().setIndex(pos);
                        int selectedIndex = readerActivity.getRestReminderTimer().getIndex();
                        String[] items = readerActivity.getRestReminderTimer().getLabels();
                        String displayStr = items[selectedIndex];
                        noticeTimeValue.setText(displayStr);
                    }
                });
                popup.showAtCenter(rootLayout);
            }
        });

        volumePageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isOpen) {
                // Stored before the activity refreshes, so refreshVolumeSetting sees the new
                // value.
                SpUtils.putBoolean(application, SpKey.READER_SETTING_VOLUME_PAGE, isOpen);
                readerActivity.getReaderPageInfo().loadVolumePage();
            }
        });

        pageTurnBothSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isOpen) {
                // Stored before refreshTouchSetting runs, so the refresh sees the new value.
                SpUtils.putBoolean(application, SpKey.READER_SETTING_ONE_SCREEN_TOUCH, isOpen);
                readerActivity.getReaderPageInfo().applyTouchRatio();
            }
        });

        showSystemStatusSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isOpen) {
                // Hides the reader menu and requests a new layout after storing the status bar
                // preference.
                SpUtils.putBoolean(application, SpKey.READER_SETTING_SETTING_STATUS, isOpen);
                readerActivity.setMenuVisible(false);
                view.requestLayout();
            }
        });
    }

    private void updateNoticeTimeText(){
        RestReminder lockTimeMenu = readerActivity.getRestReminderTimer();
        int selectedIndex = lockTimeMenu.getIndex();
        // With no stored selection, entry 3 is shown. If items is null or shorter than 4, the
        // label keeps its layout text.
        if (selectedIndex < 0) {
            selectedIndex = 3;
        }
        String[] items = lockTimeMenu.getLabels();
        if (items != null && selectedIndex < items.length) {
            String currentValue = items[selectedIndex];
            noticeTimeValue.setText(currentValue);
        }
    }

    private void updateScreenCloseTimeText(){
        ScreenTimeout screenLockMenu = readerActivity.getScreenLockTimer();
        int selectedIndex = screenLockMenu.getIndex();
        // With no stored selection, entry 1 is shown. If items is null or has one entry or fewer,
        // the label keeps its layout text.
        if (selectedIndex < 0) {
            selectedIndex = 1;
        }
        String[] items = screenLockMenu.getLabels();
        if (items != null && selectedIndex < items.length) {
            String currentValue = items[selectedIndex];
            screenCloseTimeValue.setText(currentValue);
        }
    }

}
