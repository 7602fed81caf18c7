/*
 * Inflates the book catalog panel: a header with a count and a reverse-order control, a chapter
 * ListView and a novel purchase view, all exposed as protected fields. The nightMode field is
 * shared state. onViewCreated and each SkinChangeEvent refresh it from the stored preference,
 * apply DAY or NIGHT through the SkinManager built in onCreateView, and then call
 * updateFastScrollDrawables. That method reads nightMode to pick the fast-scroll thumb image.
 * Because the thumb is swapped by reflection on hidden AbsListView fields, it is redone after
 * every skin change, alongside setSkin.
 */
package com.jd.app.reader.menu.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jd.app.reader.menu.R;
import com.weltetia.app.reader.res.skin.SkinManager;
import com.weltetia.app.reader.tools.base.BaseFragment;
import com.weltetia.app.reader.tools.event.SkinChangeEvent;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MenuBaseCatalogFragment extends BaseFragment {

	protected TextView headerNum;

	protected TextView novelBuyView;

	protected TextView reverseOrderView;
	protected FrameLayout reverseOrderLayout;

	protected ListView listView;

	protected SkinManager skinManager;

	/**
	 * Holds the last night-mode value read from preferences. It must be assigned before
	 * updateFastScrollDrawables runs, since it chooses between the night and day thumb images.
	 */
	protected boolean nightMode;

	public MenuBaseCatalogFragment() {

	}

	private void bindViews(View v) {
		RelativeLayout headerLayout = (RelativeLayout) v.findViewById(R.id.menu_catalog_header_layout);
		headerNum = v.findViewById(R.id.menu_catalog_header_num);
		reverseOrderView = v.findViewById(R.id.menu_catalog_header_reverse_order);
		reverseOrderLayout = v.findViewById(R.id.menu_catalog_header_reverse_order_layout);

		listView = v.findViewById(R.id.menu_catalog_list_view);

		View line = v.findViewById(R.id.menu_catalog_line);

		novelBuyView = v.findViewById(R.id.menu_catalog_novel_buy);

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SkinChangeEvent e) {
		// Assigned to the field rather than a local so the updateFastScrollDrawables call below
		// sees the new value.
		nightMode = SpUtils.getBoolean(getContext(), SpKey.APP_NIGHT_MODE, false);
		SkinManager.Skin skin = nightMode ? SkinManager.Skin.NIGHT : SkinManager.Skin.DAY;
		skinManager.setSkin(skin);
		updateFastScrollDrawables();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.menu_book_catalog_layout, container, false);
		skinManager = new SkinManager(inflater.getContext(), R.layout.menu_book_catalog_layout, view);
		bindViews(view);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		nightMode = SpUtils.getBoolean(view.getContext(), SpKey.APP_NIGHT_MODE, false);
		SkinManager.Skin skin = nightMode ? SkinManager.Skin.NIGHT : SkinManager.Skin.DAY;
		skinManager.setSkin(skin);
		// Runs after nightMode is assigned above, so the thumb matches the skin just applied.
		updateFastScrollDrawables();
	}

	// 通过反射替换列表快速滚动条的滑块与轨道图片
	private void updateFastScrollDrawables() {
		// Reads the list's private fast-scroller object and then its thumb ImageView, both by
		// field name. The Throwable is caught and logged and the default thumb stays if a field
		// name is absent on the running platform, if the list has no fast scroller (null, giving a
		// NullPointerException), or if the value is not an ImageView.
		try {
			Field mFastScrollField = AbsListView.class.getDeclaredField("mFastScroll");
			mFastScrollField.setAccessible(true);
			Object fastScroller = mFastScrollField.get(listView);
			Field thumbImageField = fastScroller.getClass().getDeclaredField("mThumbImage");
			thumbImageField.setAccessible(true);
			ImageView thumbImage = (ImageView) thumbImageField.get(fastScroller);
			thumbImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			thumbImage.setImageDrawable(getResources().getDrawable(nightMode ? R.mipmap.menu_list_view_fast_bar_night : R.mipmap.menu_list_view_fast_bar));
		} catch (Throwable throwable){
			throwable.printStackTrace();
		}

		// Kept as a separate try block so a failure on the thumb does not skip this step. Setting
		// a transparent colour resource blanks the track image.
		try {
			Field mFastScrollField = AbsListView.class.getDeclaredField("mFastScroll");
			mFastScrollField.setAccessible(true);
			Object fastScroller = mFastScrollField.get(listView);
			Field trackImageField = fastScroller.getClass().getDeclaredField("mTrackImage");
			trackImageField.setAccessible(true);
			ImageView trackImage = (ImageView) trackImageField.get(fastScroller);
			trackImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			trackImage.setImageResource(R.color.transparent);
		} catch (Throwable throwable){
			throwable.printStackTrace();
		}

	}
}
