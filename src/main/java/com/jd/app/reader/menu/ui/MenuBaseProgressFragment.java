/*
 * Inflates the progress menu layout, attaches a SkinManager to it and keeps its skin in step with
 * the saved night-mode flag. onCreateView creates the skin manager and runs initViews before
 * returning the view, so onViewCreated can apply the first skin. After that, each SkinChangeEvent
 * sets NIGHT or DAY again. Unlike the page and TTS menus, it has no ink-mode branch.
 */
package com.jd.app.reader.menu.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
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

/**
 * 进度
 */
@Deprecated
public abstract class MenuBaseProgressFragment extends BaseFragment {

    /**
     * Bound in onCreateView to the progress layout and its root view; both skin-setting methods
     * depend on it.
     */
    private SkinManager skinManager;

    /**
     * Looks up the touch area, the tip with chapter and page names, the back control and the seek
     * bar row by id from the inflated progress layout.
     */
    private void initViews(View view) {
        View touchView = view.findViewById(R.id.menu_progress_touch_layout);
        RelativeLayout tipLayout = view.findViewById(R.id.menu_progress_tip_layout);
        TextView chapterName = view.findViewById(R.id.menu_progress_chapter_name);
        TextView pageName = view.findViewById(R.id.menu_progress_page_name);
        ImageView backForward = view.findViewById(R.id.menu_progress_back_forward);
        LinearLayout progressLayout = view.findViewById(R.id.menu_progress_layout);
        TextView startName = view.findViewById(R.id.menu_progress_back);
        SeekBar seekBar = view.findViewById(R.id.menu_progress_seek_bar);
        TextView endName = view.findViewById(R.id.menu_progress_next);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.menu_progress_layout, container, false);
        skinManager = new SkinManager(container.getContext(), R.layout.menu_progress_layout, contentView);
        initViews(contentView);
        return contentView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SkinChangeEvent e) {
        // Re-reads the flag when the event arrives; a missing or false value selects DAY.
        SkinManager.Skin skin = SpUtils.getBoolean(getContext(), SpKey.APP_NIGHT_MODE, false) ? SkinManager.Skin.NIGHT : SkinManager.Skin.DAY;
        skinManager.setSkin(skin);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the first skin. skinManager already exists here because onCreateView always runs
        // before onViewCreated.
        SkinManager.Skin skin = SpUtils.getBoolean(getContext(), SpKey.APP_NIGHT_MODE, false) ? SkinManager.Skin.NIGHT : SkinManager.Skin.DAY;
        skinManager.setSkin(skin);
    }

}
