/*
 * Base for the read-aloud playback controller panel. onCreateView inflates the controller layout,
 * binds a SkinManager to it and calls the overridable initViews, which fills the protected exit,
 * play-state, previous/next sentence, settings and empty-view fields. onViewCreated and each
 * SkinChangeEvent both refresh nightMode and set NIGHT or DAY, so subclasses can read nightMode as
 * the current state.
 */
package com.jd.app.reader.menu.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jd.app.reader.menu.R;
import com.weltetia.app.reader.res.skin.SkinManager;
import com.weltetia.app.reader.tools.base.BaseFragment;
import com.weltetia.app.reader.tools.event.SkinChangeEvent;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MenuBaseTTSControllerFragment extends BaseFragment {

    protected SkinManager skinManager;

    /**
     * Updated in onViewCreated and again on every SkinChangeEvent, so it tracks the saved flag.
     */
    protected boolean nightMode;

    protected TextView exitTtsText;
    protected ImageView playStateIcon;
    protected ConstraintLayout playController;
    protected TextView preSentenceText;
    protected TextView nextSentenceText;
    protected ImageView settingsIcon;
    protected View emptyView;


    /**
     * Called from onCreateView before the view is returned. An override that does not call this
     * version leaves these fields null.
     */
    protected void initViews(@NonNull View view) {
        View splitView = view.findViewById(R.id.split_view);
        exitTtsText = view.findViewById(R.id.tv_exit_tts);
        playStateIcon = view.findViewById(R.id.iv_play_states_icon);
        playController = view.findViewById(R.id.fl_play_controller);
        preSentenceText = view.findViewById(R.id.tv_pre_sentence);
        nextSentenceText = view.findViewById(R.id.tv_next_sentence);
        settingsIcon = view.findViewById(R.id.iv_setting);
        ConstraintLayout controllerPanelLayout = view.findViewById(R.id.controller_panel);
        emptyView = view.findViewById(R.id.v_empty);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_base_tts_controller_fragment, container, false);
        skinManager = new SkinManager(inflater.getContext(), R.layout.menu_base_tts_controller_fragment, view);
        initViews(view);
        return view;
    }

    /**
     * Marked CallSuper because this sets nightMode and the first skin; an override that skips
     * super gets neither.
     */
    @CallSuper
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nightMode = SpUtils.getBoolean(view.getContext(), SpKey.APP_NIGHT_MODE, false);
        SkinManager.Skin skin = nightMode ? SkinManager.Skin.NIGHT : SkinManager.Skin.DAY;
        skinManager.setSkin(skin);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SkinChangeEvent event) {
        // Unlike the page and TTS menus, nothing here checks ink mode, so the skin is always NIGHT
        // or DAY.
        nightMode = SpUtils.getBoolean(getContext(), SpKey.APP_NIGHT_MODE, false);
        SkinManager.Skin skin = nightMode ? SkinManager.Skin.NIGHT : SkinManager.Skin.DAY;
        skinManager.setSkin(skin);
    }

}
