/*
 * Inflates the spacing menu with four rows: line height, paragraph margin, and block vertical and
 * horizontal spacing. Each row has a layout, a lower icon, a number text and an add icon, and all
 * of them are kept in protected fields; this class attaches no listeners to them. onCreateView
 * creates the SkinManager and fills the fields, and onViewCreated applies NIGHT or DAY from the
 * saved flag, as each SkinChangeEvent does again. onAttach keeps the activity that onResume
 * passes, with the four row layouts, to ScreenUtils.fitWindow.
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
import com.weltetia.app.reader.tools.util.ScreenUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 间距
 */
public class MenuBaseSpaceFragment extends BaseFragment {

    protected SkinManager skinManager;
    /**
     * The touch area looked up from the spacing layout; it is kept for subclasses, since nothing
     * here uses it.
     */
    protected View touchView;
    /**
     * Each spacing row is a group of four fields (layout, lower icon, number text, add icon), and
     * the other three rows follow the same pattern.
     */
    protected LinearLayout lineHeightLayout;
    protected ImageView lineHeightLower;
    protected TextView lineHeightNum;
    protected ImageView lineHeightAdd;

    protected LinearLayout paraMarginLayout;
    protected ImageView paraMarginLower;
    protected TextView paraMarginNum;
    protected ImageView paraMarginAdd;

    protected LinearLayout blockVerticalLayout;
    protected ImageView blockVerticalLower;
    protected TextView blockVerticalNum;
    protected ImageView blockVerticalAdd;

    protected LinearLayout blockHorizontalLayout;
    protected ImageView blockHorizontalLower;
    protected TextView blockHorizontalNum;
    protected ImageView blockHorizontalAdd;
    /**
     * Set in onAttach and read only by onResume.
     */
    private Activity attachedActivity;

    /**
     * Fits each of the four row layouts in turn; they are assigned in initViews from onCreateView,
     * so they exist before onResume calls this.
     */
    public void applyWindowInsets(@NonNull Activity activity) {
        ScreenUtils.fitWindow(activity, lineHeightLayout);
        ScreenUtils.fitWindow(activity, paraMarginLayout);
        ScreenUtils.fitWindow(activity, blockVerticalLayout);
        ScreenUtils.fitWindow(activity, blockHorizontalLayout);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        attachedActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_epub_space_layout, container, false);
        skinManager = new SkinManager(inflater.getContext(), R.layout.menu_epub_space_layout, view);
        // Fields are filled before the view is returned, so subclasses can use them from
        // onViewCreated onward.
        initViews(view);
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SkinChangeEvent event) {
        // Re-reads the saved flag when the event arrives; there is no ink-mode case here, so only
        // NIGHT or DAY is ever set.
        SkinManager.Skin skin = SpUtils.getBoolean(getContext(), SpKey.APP_NIGHT_MODE, false) ? SkinManager.Skin.NIGHT : SkinManager.Skin.DAY;
        skinManager.setSkin(skin);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so all four rows are fitted again each time.
        applyWindowInsets(attachedActivity);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first skin comes from the view's context; a missing preference means DAY.
        SkinManager.Skin skin = SpUtils.getBoolean(view.getContext(), SpKey.APP_NIGHT_MODE, false) ? SkinManager.Skin.NIGHT : SkinManager.Skin.DAY;
        skinManager.setSkin(skin);
    }

    private void initViews(View view) {
        // Each row's label text is looked up into a local only, while its layout, icons and number
        // are stored in fields.
        touchView = view.findViewById(R.id.menu_epub_space_touch);

        lineHeightLayout = view.findViewById(R.id.menu_space_line_height_layout);
        TextView lineHeightText = view.findViewById(R.id.menu_space_line_height_text);
        lineHeightLower = view.findViewById(R.id.menu_space_line_height_lower);
        lineHeightNum = view.findViewById(R.id.menu_space_line_height_num);
        lineHeightAdd = view.findViewById(R.id.menu_space_line_height_add);

        paraMarginLayout = view.findViewById(R.id.menu_space_para_margin_layout);
        TextView paraMarginText = view.findViewById(R.id.menu_space_para_margin_text);
        paraMarginLower = view.findViewById(R.id.menu_space_para_margin_lower);
        paraMarginNum = view.findViewById(R.id.menu_space_para_margin_num);
        paraMarginAdd = view.findViewById(R.id.menu_space_para_margin_add);

        blockVerticalLayout = view.findViewById(R.id.menu_space_block_vertical_layout);
        TextView blockVerticalText = view.findViewById(R.id.menu_space_block_vertical_text);
        blockVerticalLower = view.findViewById(R.id.menu_space_block_vertical_lower);
        blockVerticalNum = view.findViewById(R.id.menu_space_block_vertical_num);
        blockVerticalAdd = view.findViewById(R.id.menu_space_block_vertical_add);

        blockHorizontalLayout = view.findViewById(R.id.menu_space_block_horizontal_layout);
        TextView blockHorizontalText = view.findViewById(R.id.menu_space_block_horizontal_text);
        blockHorizontalLower = view.findViewById(R.id.menu_space_block_horizontal_lower);
        blockHorizontalNum = view.findViewById(R.id.menu_space_block_horizontal_num);
        blockHorizontalAdd = view.findViewById(R.id.menu_space_block_horizontal_add);
    }

}
