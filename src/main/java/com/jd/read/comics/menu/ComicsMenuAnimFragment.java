/*
 * Builds the comics reader's menu panel for choosing the page-turn direction and switching
 * auto-purchase for the current book on or off. onAttach keeps the host activity. onCreateView
 * inflates the layout and wraps it in a skin manager. onViewCreated applies the day or night skin
 * from the stored preference, then binds views and attaches listeners in that order. Page mode is
 * read from and written to the activity's ComicsConfig. The auto-buy state is read from a stored
 * set of book ids and changed through a dispatched request whose callback reads that set again.
 */
package com.jd.read.comics.menu;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jd.read.comics.R;
import com.jd.read.comics.controller.ComicsConfig;
import com.jd.read.comics.model.ComicsChapter;
import com.jd.read.comics.reader.PageMode;
import com.jd.read.comics.ui.JdBookComicsActivity;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.res.skin.SkinManager;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.pay.PersonalCenterSetAutoBuyDataEvent;
import com.weltetia.app.reader.tools.base.BaseFragment;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.BookUtils;
import com.weltetia.app.reader.tools.util.ToastUtils;

import java.util.Set;

/**
 * 漫画翻页动画
 */
public class ComicsMenuAnimFragment extends BaseFragment {
    private SkinManager skinManager;
    private boolean nightMode;
    /**
     * Assigned only in onAttach when the host is a JdBookComicsActivity; every later method uses
     * it without a null check.
     */
    protected JdBookComicsActivity comicsActivity;
    protected View touchArea;
    protected TextView upDownView;
    protected TextView leftRightView;
    protected LinearLayout autoPayLayout;
    protected ImageView autoPaySwitch;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof JdBookComicsActivity) {
            comicsActivity = (JdBookComicsActivity) activity;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.comics_menu_anim_layout, container, false);
        // The skin manager is bound to this inflated layout so that setSkin in onViewCreated can
        // recolor its views.
        skinManager = new SkinManager(application, R.layout.comics_menu_anim_layout, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Night mode is read from preferences each time the view is created, defaulting to day
        // when the key is unset.
        nightMode = SpUtils.getBoolean(view.getContext(), SpKey.APP_NIGHT_MODE, false);
        SkinManager.Skin skin;
        if (nightMode) {
            skin = SkinManager.Skin.NIGHT;
        } else {
            skin = SkinManager.Skin.DAY;
        }
        skinManager.setSkin(skin);
        // bindViews must run first because setupListeners attaches listeners to the fields it
        // assigns.
        bindViews(view);
        setupListeners(view);
    }

    private void bindViews(View view) {
        touchArea = view.findViewById(R.id.comics_menu_anim_touch);
        View line = view.findViewById(R.id.comics_menu_anim_line);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.comics_menu_anim_layout);
        upDownView = (TextView) view.findViewById(R.id.comics_menu_anim_up_down);
        leftRightView = (TextView) view.findViewById(R.id.comics_menu_anim_left_right);
        autoPayLayout = (LinearLayout) view.findViewById(R.id.comics_menu_auto_pay_layout);
        TextView titleName = (TextView) view.findViewById(R.id.comics_menu_auto_pay_name);
        autoPaySwitch = (ImageView) view.findViewById(R.id.comics_menu_auto_pay_switch);
        PageMode pageMode = comicsActivity.getComicsConfig().getPageMode();
        // Both selections mirror the config's current mode, each set independently by comparing
        // against one enum value.
        upDownView.setSelected(pageMode == PageMode.PAGE_MODE_UP_DOWN);
        leftRightView.setSelected(pageMode == PageMode.PAGE_MODE_LEFT_RIGHT);
        // The auto-pay row is hidden when the book is fully bought or there is no valid login
        // token; otherwise it is shown with its switch state taken from the stored set.
        if (comicsActivity.isFullBuy() || !UserManager.getInstance().hasValidToken()) {
            autoPayLayout.setVisibility(View.GONE);
        } else {
            autoPayLayout.setVisibility(View.VISIBLE);
            Set<String> bookIds = SpUtils.getStringSet(comicsActivity, SpKey.AUTO_BUY_BOOK_LIST, null);
            // A missing set (the null default) counts as not auto-buying; membership is tested
            // with the string id returned by getBookId.
            boolean isSelected = (bookIds != null && bookIds.contains(comicsActivity.getBookId()));
            autoPaySwitch.setSelected(isSelected);
        }
    }

    private void setupListeners(View view) {
        // The root view consumes every touch, so taps on the panel do not reach views beneath it.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 消耗触摸事件
                return true;
            }
        });
        touchArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the blank touch area asks the activity to clear its fragment back stack.
                comicsActivity.clearBackStack();
            }
        });
        upDownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePageMode(PageMode.PAGE_MODE_UP_DOWN);
            }
        });
        leftRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Left-right mode is applied only when the config reports support; otherwise a
                // throttled toast is shown and the mode is unchanged.
                if (comicsActivity.getComicsConfig().isLeftRightSupported()) {
                    changePageMode(PageMode.PAGE_MODE_LEFT_RIGHT);
                } else {
                    ToastUtils.showToastThrottled(comicsActivity.getApplication(), "本书不支持左右翻页");
                }
            }
        });
        autoPaySwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network connection no request is sent and the switch keeps its state.
                if (!NetWorkUtils.isNetworkAvailable(comicsActivity)) {
                    ToastUtils.showToastThrottled(comicsActivity.getApplication(), application.getResources().getString(R.string.network_connect_error));
                    return;
                }
                // The current state is captured first and the request asks for its opposite, e.g.
                // a selected switch sends false.
                boolean isSelected = autoPaySwitch.isSelected();
                // The switch stays disabled until the callback runs; both onSuccess and onFail
                // enable it again, so repeated taps cannot send overlapping requests.
                autoPaySwitch.setEnabled(false);
                long bookId = BookUtils.parseLong(comicsActivity.getBookId());
                DataRequest event = new PersonalCenterSetAutoBuyDataEvent(bookId, !isSelected);
                event.setCallBack(new PersonalCenterSetAutoBuyDataEvent.PersonalCenterSetAutoBuyDataRequest(comicsActivity) {
                    @Override
                    public void onSuccess(Void result) {
                        // On success the state is read again from the stored set rather than
                        // flipped locally, so the switch shows what the stored list now holds.
                        Set<String> bookIds = SpUtils.getStringSet(comicsActivity, SpKey.AUTO_BUY_BOOK_LIST, null);
                        boolean isSelected = (bookIds != null && bookIds.contains(comicsActivity.getBookId()));
                        autoPaySwitch.setSelected(isSelected);
                        autoPaySwitch.setEnabled(true);
                        if (isSelected) {
                            // When auto-buy is now on, the chapter at the current index is looked
                            // up in the chapter cache and handed to autoBuyChapter.
                            int currentNo = comicsActivity.getCurrentChapterIndex();
                            ComicsChapter c = comicsActivity.getChapterCache().getChapterByIndex(currentNo);
                            comicsActivity.autoBuyChapter(c);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        // On failure the selection is left as it was; only the toast and
                        // re-enabling happen.
                        ToastUtils.showToastThrottled(comicsActivity.getApplication(), comicsActivity.getResources().getString(R.string.network_connect_error));
                        autoPaySwitch.setEnabled(true);
                    }
                });
                RequestDispatcher.dispatch(event);
            }
        });
    }


    /**
     * Returns early when the mode is unchanged, so tapping the already-selected option does
     * nothing. Otherwise it updates the config first, then the activity, then both selection
     * states.
     */
    private void changePageMode(PageMode pageMode) {
        ComicsConfig config = comicsActivity.getComicsConfig();
        if (pageMode == config.getPageMode()) {
            return;
        }
        config.setPageMode(pageMode);
        comicsActivity.setPageMode(pageMode);
        upDownView.setSelected(pageMode == PageMode.PAGE_MODE_UP_DOWN);
        leftRightView.setSelected(pageMode == PageMode.PAGE_MODE_LEFT_RIGHT);
    }

}
