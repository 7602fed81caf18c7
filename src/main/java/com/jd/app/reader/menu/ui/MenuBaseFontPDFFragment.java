/*
 * Inflates the PDF reader's font panel, which has size lower and add buttons, a touch area, and a
 * function row of vertical-read, auto-read, screen and more views, all exposed as protected
 * fields. onCreateView builds the SkinManager and binds the views. onViewCreated applies INK on
 * ink-screen devices, otherwise NIGHT or DAY from the stored night-mode preference, and each
 * SkinChangeEvent repeats the same choice. The host Activity captured in onAttach is used on every
 * onResume to fit the size and function layouts to the system bars.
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

public class MenuBaseFontPDFFragment extends BaseFragment {

    protected View touchView;

    protected LinearLayout sizeLayout;

    protected ImageView sizeLowerView;
    protected ImageView sizeAddView;

    protected LinearLayout functionLayout;

    protected TextView verticalReadView;
    protected TextView autoReadView;
    protected TextView screenView;
    protected TextView moreView;

    protected SkinManager skinManager;

    /**
     * Set in onAttach and read in onResume; onAttach comes first in the fragment lifecycle, so the
     * value is in place by the time it is read.
     */
    private Activity hostActivity;

    public MenuBaseFontPDFFragment() {

    }

    private void bindViews(View v) {

        touchView = v.findViewById(R.id.menu_pdf_font_touch);

        sizeLayout = v.findViewById(R.id.menu_pdf_font_size_layout);

        sizeLowerView = v.findViewById(R.id.menu_pdf_font_size_lower);
        sizeAddView = v.findViewById(R.id.menu_pdf_font_size_add);

        functionLayout = v.findViewById(R.id.menu_pdf_function_layout);

        verticalReadView = v.findViewById(R.id.menu_pdf_vertical_read);
        autoReadView = v.findViewById(R.id.menu_pdf_auto_read);
        screenView = v.findViewById(R.id.menu_pdf_screen);
        moreView = v.findViewById(R.id.menu_pdf_more);

    }

    /**
     * This is the Activity overload of onAttach; it keeps the host so adjustForSystemBars can be
     * called on resume.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.hostActivity = activity;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SkinChangeEvent e) {
        boolean isNightMode = SpUtils.getBoolean(getContext(), SpKey.APP_NIGHT_MODE, false);
        SkinManager.Skin skin = DeviceUtils.isInkMode() ? SkinManager.Skin.INK : (isNightMode ? SkinManager.Skin.NIGHT : SkinManager.Skin.DAY);
        skinManager.setSkin(skin);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_pdf_font_layout, container, false);
        skinManager = new SkinManager(inflater.getContext(), R.layout.menu_pdf_font_layout, view);
        bindViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume so the system bar fitting is applied again whenever the fragment
        // returns to the foreground.
        adjustForSystemBars(hostActivity);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (DeviceUtils.isInkMode()){
            skinManager.setSkin(SkinManager.Skin.INK);
        }else {
            // The preference is read only on the non-ink path, because the INK skin does not
            // depend on it.
            boolean isNightMode = SpUtils.getBoolean(view.getContext(), SpKey.APP_NIGHT_MODE, false);
            SkinManager.Skin skin = isNightMode ? SkinManager.Skin.NIGHT : SkinManager.Skin.DAY;
            skinManager.setSkin(skin);
        }
    }

    /**
     * Public, and it needs sizeLayout and functionLayout to be bound already, so it should be
     * called only after onCreateView. Both layouts get the same option flags.
     */
    public void adjustForSystemBars(@NonNull Activity activity) {
        ScreenUtils.fitSystemBarsWithOptions(activity, sizeLayout, true, true);
        ScreenUtils.fitSystemBarsWithOptions(activity, functionLayout, true, true);
    }

}
