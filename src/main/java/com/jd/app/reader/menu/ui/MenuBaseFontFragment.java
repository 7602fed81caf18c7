/*
 * Inflates the font settings panel: size lower, number and add controls, the style mode and
 * traditional views, and spacing presets big, middle, small and diy. They are exposed as protected
 * fields with no listeners attached here. onCreateView builds a SkinManager over the inflated
 * layout and binds the views. onViewCreated then applies INK on ink-screen devices, otherwise
 * NIGHT or DAY from the stored night-mode preference, which gives DAY when unset. Each
 * SkinChangeEvent on the main thread repeats the same three-way choice, so an ink device keeps the
 * INK skin rather than switching to day or night.
 */
package com.jd.app.reader.menu.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jd.app.reader.menu.R;
import com.weltetia.app.reader.res.skin.SkinManager;
import com.weltetia.app.reader.tools.base.BaseFragment;
import com.weltetia.app.reader.tools.event.SkinChangeEvent;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.DeviceUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MenuBaseFontFragment extends BaseFragment {

    protected ImageView sizeLowerView;
    protected TextView sizeNumView;
    protected ImageView sizeAddView;

    protected TextView styleModeView;
    protected TextView traditionalView;

    protected ImageView spaceBigView;
    protected ImageView spaceMiddleView;
    protected ImageView spaceSmallView;
    protected TextView spaceDiyView;

    protected SkinManager skinManager;

    public MenuBaseFontFragment() {

    }

    /**
     * Binds against menu_epub_font_layout; an id missing from that layout leaves its field null.
     */
    private void bindViews(View v) {
        LinearLayout sizeLayout = v.findViewById(R.id.menu_epub_font_size_layout);
        sizeLowerView = v.findViewById(R.id.menu_epub_font_size_lower);
        sizeNumView = v.findViewById(R.id.menu_epub_font_size_num);
        sizeAddView = v.findViewById(R.id.menu_epub_font_size_add);

        LinearLayout styleLayout = v.findViewById(R.id.menu_epub_font_style_layout);
        styleModeView = v.findViewById(R.id.menu_epub_font_style_mode);
        traditionalView = v.findViewById(R.id.menu_epub_font_style_traditional);

        LinearLayout spaceLayout = v.findViewById(R.id.menu_epub_font_space_layout);
        spaceBigView = v.findViewById(R.id.menu_epub_font_space_big);
        spaceMiddleView = v.findViewById(R.id.menu_epub_font_space_middle);
        spaceSmallView = v.findViewById(R.id.menu_epub_font_space_small);
        spaceDiyView = v.findViewById(R.id.menu_epub_font_space_diy);

    }

    /**
     * As in onViewCreated, ink mode wins; otherwise a SkinChangeEvent applies DAY or
     * NIGHT from the stored preference.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SkinChangeEvent e) {
        // The preference is read even in ink mode, where the ternary below then ignores it.
        boolean isNightMode = SpUtils.getBoolean(getContext(), SpKey.APP_NIGHT_MODE, false);
        SkinManager.Skin skin = DeviceUtils.isInkMode() ? SkinManager.Skin.INK
                : (isNightMode ? SkinManager.Skin.NIGHT : SkinManager.Skin.DAY);
        skinManager.setSkin(skin);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_epub_font_layout, container, false);
        // Created before the view is returned so that onViewCreated and later skin events can call
        // setSkin on it.
        skinManager = new SkinManager(inflater.getContext(), R.layout.menu_epub_font_layout, view);
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Defaults to false, so an unset preference gives DAY; on an ink device the value is not
        // used.
        boolean isNightMode = SpUtils.getBoolean(view.getContext(), SpKey.APP_NIGHT_MODE, false);
        if (DeviceUtils.isInkMode()){
            skinManager.setSkin(SkinManager.Skin.INK);
        }else {
            SkinManager.Skin skin = isNightMode ? SkinManager.Skin.NIGHT : SkinManager.Skin.DAY;
            skinManager.setSkin(skin);
        }
    }

}
