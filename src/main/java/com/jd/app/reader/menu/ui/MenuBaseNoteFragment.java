/*
 * Base class for the note list menu. onCreateView inflates the note layout, creates its
 * SkinManager and binds the header, list, color selection, edit, bottom action and empty-state
 * views into protected fields for subclasses. onViewCreated and every SkinChangeEvent read the
 * night-mode preference into nightMode, set the NIGHT or DAY skin and only then restyle the list's
 * fast-scroll bar, since the restyle picks its thumb drawable from nightMode.
 */
package com.jd.app.reader.menu.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

import java.lang.reflect.Field;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MenuBaseNoteFragment extends BaseFragment {
    protected TextView headerNum, headerOrder, headerSelect, deleteText, exportText, selectedText;
    protected ListView listView;
    protected ImageView selectedImage;
    protected FrameLayout colorSelectLayout;
    protected LinearLayout editLayout, nullLayout;

    /**
     * Holds the stored night-mode preference; styleFastScrollBar reads it, so it must be refreshed
     * before each restyle.
     */
    protected boolean nightMode;
    protected SkinManager skinManager;

    /**
     * Besides filling the fields, the view lookups here assume the layout's view types, and the
     * edit TextView is kept only as a local.
     */
    private void bindViews(View view) {
        RelativeLayout headerLayout = (RelativeLayout) view.findViewById(R.id.menu_book_note_header_layout);
        headerNum = (TextView) view.findViewById(R.id.menu_book_note_header_num);
        headerOrder = (TextView) view.findViewById(R.id.menu_book_note_header_order);
        headerSelect = (TextView) view.findViewById(R.id.menu_book_note_header_select);
        View view1 = view.findViewById(R.id.menu_book_note_header_line);
        listView = (ListView) view.findViewById(R.id.menu_book_note_list_view);
        View view2 = view.findViewById(R.id.menu_book_note_line);
        colorSelectLayout = (FrameLayout) view.findViewById(R.id.menu_note_color_select_layout);
        RelativeLayout bottomLayout = (RelativeLayout) view.findViewById(R.id.menu_book_note_bottom_layout);
        deleteText = (TextView) view.findViewById(R.id.menu_book_note_delete);
        exportText = (TextView) view.findViewById(R.id.menu_book_note_export);
        selectedImage = (ImageView) view.findViewById(R.id.menu_book_note_selected_img);
        selectedText = (TextView) view.findViewById(R.id.menu_book_note_selected_text);
        TextView editText = (TextView) view.findViewById(R.id.menu_book_note_edit);
        editLayout = (LinearLayout) view.findViewById(R.id.menu_book_note_edit_layout);
        nullLayout = (LinearLayout) view.findViewById(R.id.menu_book_note_null_layout);
        // On ink screens the header select control is removed with GONE, so it takes no space in
        // the header.
        if (DeviceUtils.isInkScreen()) {
            headerSelect.setVisibility(View.GONE);
        }
    }

    /**
     * Uses reflection on AbsListView's private mFastScroll field to reach the list's fast
     * scroller. It sets the thumb to the day or night drawable chosen by nightMode and the track
     * to a transparent color, both scaled CENTER_INSIDE.
     */
    private void styleFastScrollBar() {
        // The thumb and track steps have separate try blocks, so one failing does not skip the
        // other. Any Throwable, such as a missing field or a null scroller, is only printed.
        try {
            Field mFastScroll = AbsListView.class.getDeclaredField("mFastScroll");
            mFastScroll.setAccessible(true);
            Object mFastScrollView = mFastScroll.get(listView);

            Field mThumbImage = mFastScrollView.getClass().getDeclaredField("mThumbImage");
            mThumbImage.setAccessible(true);
            ImageView anchor = (ImageView) mThumbImage.get(mFastScrollView);
            anchor.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            anchor.setImageDrawable(getResources().getDrawable(nightMode ? R.mipmap.menu_list_view_fast_bar_night : R.mipmap.menu_list_view_fast_bar));
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            Field mFastScroll = AbsListView.class.getDeclaredField("mFastScroll");
            mFastScroll.setAccessible(true);
            Object mFastScrollView = mFastScroll.get(listView);

            // This block reads the mTrackImage field, and clearing it to transparent leaves only
            // the thumb visible.
            Field mThumbImage = mFastScrollView.getClass().getDeclaredField("mTrackImage");
            mThumbImage.setAccessible(true);
            ImageView anchor = (ImageView) mThumbImage.get(mFastScrollView);
            anchor.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            anchor.setImageResource(R.color.transparent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_book_note_layout, container, false);
        skinManager = new SkinManager(inflater.getContext(), R.layout.menu_book_note_layout, view);
        bindViews(view);
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SkinChangeEvent event) {
        // nightMode must be updated before styleFastScrollBar runs, or the thumb keeps the
        // previous mode's drawable. Ink screens are not excluded here, so they also switch between
        // DAY and NIGHT.
        nightMode = SpUtils.getBoolean(getContext(), SpKey.APP_NIGHT_MODE, false);
        SkinManager.Skin skin = nightMode ? SkinManager.Skin.NIGHT : SkinManager.Skin.DAY;
        skinManager.setSkin(skin);
        this.styleFastScrollBar();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs the same skin-then-restyle sequence as the event handler once, right after the view
        // is created and bound.
        nightMode = SpUtils.getBoolean(getContext(), SpKey.APP_NIGHT_MODE, false);
        SkinManager.Skin skin = nightMode ? SkinManager.Skin.NIGHT : SkinManager.Skin.DAY;
        skinManager.setSkin(skin);
        this.styleFastScrollBar();
    }
}
