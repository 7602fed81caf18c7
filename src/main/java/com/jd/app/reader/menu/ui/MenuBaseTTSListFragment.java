/*
 * Builds a list screen from one layout: a header, a tip text and a ListView, skinned for day or
 * night. onAttach keeps the activity, and onCreateView inflates the layout and creates the
 * SkinManager before initViews looks up the views. onViewCreated then applies the skin from the
 * saved night-mode preference, and onResume passes the stored activity to adjustLayoutForActivity
 * so the three views are fitted to the screen on every resume. A main-thread SkinChangeEvent
 * handler re-reads the same preference and reskins, and the protected view fields give subclasses
 * access to the list and tip.
 */
package com.jd.app.reader.menu.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jd.app.reader.menu.R;
import com.weltetia.app.reader.res.skin.SkinManager;
import com.weltetia.app.reader.tools.base.BaseFragment;
import com.weltetia.app.reader.tools.event.SkinChangeEvent;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.ScreenUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MenuBaseTTSListFragment extends BaseFragment {

    protected ListView listView;
    protected TextView tipView;
    protected SkinManager skinManager;
    protected boolean nightMode;
    private Activity activity;
    private View headerView;

     /**
      * Looks up the views, then sets the header's top margin from a stored setting: zero when
      * READER_SETTING_SETTING_STATUS is true, otherwise 24 dp converted to pixels for the device.
      */
     private void initViews(View rootView) {
        headerView=rootView.findViewById(R.id.menu_epub_tts_list_header_layout);
        LinearLayout layout=(LinearLayout) rootView.findViewById(R.id.menu_epub_tts_list_layout);
        tipView=(TextView)rootView.findViewById(R.id.menu_epub_tts_list_tip);
        listView=(ListView)rootView.findViewById(R.id.menu_epub_tts_list_view);
         // The cast requires the header's parent in the layout to be a LinearLayout, otherwise it
         // throws ClassCastException.
         LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) headerView.getLayoutParams();
         // context is inherited from BaseFragment
         if (SpUtils.getBoolean(context, SpKey.READER_SETTING_SETTING_STATUS, false)){
             params.setMargins(0,0,0,0);
         }else{
             params.setMargins(0, ScreenUtils.dip2px(context,24.0f),0,0);
         }
         // Passing the params back through setLayoutParams is what makes the view lay itself out
         // again with the new margin.
         headerView.setLayoutParams(params);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity=activity;
    }

    /**
     * skinManager is created only here, so onViewCreated and the skin event handler both rely on
     * this having run first.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.menu_epub_tts_list_layout,container,false);
        skinManager = new SkinManager(inflater.getContext(), R.layout.menu_epub_tts_list_layout,rootView);
        initViews(rootView);
        return rootView;
    }

    /**
     * Picks the night skin when APP_NIGHT_MODE is true and the day skin otherwise (false when
     * unset), the same rule onViewCreated uses.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SkinChangeEvent event) {
        nightMode = SpUtils.getBoolean(getContext(),SpKey.APP_NIGHT_MODE,false);
        SkinManager.Skin skin=nightMode ? SkinManager.Skin.NIGHT : SkinManager.Skin.DAY;
        skinManager.setSkin(skin);
    }

    /**
     * Uses the activity saved in onAttach, so the screen fitting is redone every time the fragment
     * resumes, not only once.
     */
    @Override
    public void onResume() {
        super.onResume();
        adjustLayoutForActivity(activity);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nightMode = SpUtils.getBoolean(view.getContext(),SpKey.APP_NIGHT_MODE,false);
        SkinManager.Skin skin=nightMode ? SkinManager.Skin.NIGHT : SkinManager.Skin.DAY;
        skinManager.setSkin(skin);
    }

    /**
     * Protected so subclasses can change how the header, tip and list are fitted, since onResume
     * always calls this method.
     */
    protected void adjustLayoutForActivity(@NonNull Activity activity) {
        ScreenUtils.adjustHeaderForScreen(activity, headerView);
        ScreenUtils.adjustViewForScreen(activity, tipView);
        ScreenUtils.adjustViewForScreen(activity, listView);
    }
}
