/*
 * Adds a bookmark strip over the top of the reading screen. The constructor inflates the layout,
 * wraps it in a SkinManager, binds its views, and adds it above the activity content at full width
 * and wrap-content height. bindViews pushes the line and the bookmark image above the strip's top
 * edge with negative margins, then loads the two 200 ms arrow rotation animations. applyTheme
 * picks the day or night skin from the stored night-mode flag and tints the arrow to match.
 */
package com.jd.app.reader.menu.panel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.app.reader.menu.R;
import com.weltetia.app.reader.res.skin.SkinManager;
import com.weltetia.app.reader.tools.base.CoreActivity;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class TopBookmarkView {

	private CoreActivity activity;
	private LinearLayout line;
	private ImageView arrow;
	private ImageView bookmarkImg;
	private Animation rotateUpAnim;
	private Animation rotateDownAnim;
	private int lineOffset = 0;
	private int imgOffset = 0;
	FrameLayout.LayoutParams lineParams;
	FrameLayout.LayoutParams imgParams;
	private SkinManager skinManager;
	public TopBookmarkView(CoreActivity activity) {
		this.activity = activity;
		FrameLayout.LayoutParams topParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		View layout = LayoutInflater.from(activity).inflate(R.layout.menu_top_bookmark_layout, null);
		// skinManager must exist before bindViews runs, because bindViews ends with applyTheme,
		// which returns early while skinManager is null.
		skinManager = new SkinManager(activity, R.layout.menu_top_bookmark_layout, layout);
		bindViews(layout);
		this.activity.addContentView(layout,topParams);
		List<String> titles = new ArrayList<>();
	}

	private void bindViews(View view) {
		FrameLayout topBookmarkLayout = view.findViewById(R.id.reader_top_bookmark_layout);
		line = view.findViewById(R.id.reader_top_bookmark_line);
		arrow = view.findViewById(R.id.reader_top_bookmark_arrow);
		TextView contentTv = view.findViewById(R.id.reader_top_bookmark_text);
		bookmarkImg = view.findViewById(R.id.reader_top_bookmark_img);
		// 32 dp and 30 dp become negative top margins, so each view starts that far above the
		// strip's top edge.
		lineOffset = ScreenUtils.dip2px(activity, 32);
		imgOffset = ScreenUtils.dip2px(activity, 30);

		lineParams = (FrameLayout.LayoutParams) line.getLayoutParams();
		lineParams.topMargin = - lineOffset;
		line.setLayoutParams(lineParams);

		imgParams = (FrameLayout.LayoutParams) bookmarkImg.getLayoutParams();
		imgParams.topMargin = -imgOffset;
		bookmarkImg.setLayoutParams(imgParams);
		rotateUpAnim = AnimationUtils.loadAnimation(activity, R.anim.menu_bookmark_rotate_to_up);
		rotateUpAnim.setDuration(200);
		// fillAfter keeps the arrow at its final rotation after the animation ends, instead of
		// snapping back.
		rotateUpAnim.setFillAfter(true);
		rotateDownAnim = AnimationUtils.loadAnimation(activity, R.anim.menu_bookmark_rotate_to_down);
		rotateDownAnim.setDuration(200);
		rotateDownAnim.setFillAfter(true);
		applyTheme();
	}

	public void applyTheme(){
		if (skinManager != null) {
			boolean isNightMode = SpUtils.getBoolean(activity, SpKey.APP_NIGHT_MODE, false);
			skinManager.setSkin(isNightMode ? SkinManager.Skin.NIGHT : SkinManager.Skin.DAY);
			// Night mode uses an opaque grey tint and day mode uses opaque white.
			arrow.setColorFilter(isNightMode ? 0xFF626262 : 0xffFFFFFF);
		}
	}
}
