/*
 * Shows a footnote's text in a full-width popup placed near a touch point on the book view, with a
 * tinted overlay over the activity content while it is open. The constructor switches the reader
 * menu theme, measures the screen, inflates the layout, sets the text and applies the day or night
 * skin from the saved preference. showAtAnchor decides the vertical placement from the touch y,
 * the screen height and the measured content height. dismiss restores the theme and the system bar
 * colours.
 */
package com.jd.read.engine.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.app.reader.menu.panel.ReaderMenuManager;
import com.jd.read.engine.activity.EngineReaderActivity;
import com.weltetia.app.reader.epub.R;
import com.weltetia.app.reader.res.base.BasePopupWindow;
import com.weltetia.app.reader.res.skin.SkinManager;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.ScreenUtils;

public class FootNotePopup extends BasePopupWindow {
    /**
     * Display density, used to turn the dp thresholds and margins in showAtAnchor into pixels.
     */
    float density;
    private EngineReaderActivity activity;
    private BookReadView bookView;
    private ReaderMenuManager styleHelper;
    private TextView noteText;
    private ImageView topArrow;
    private ImageView bottomArrow;
    private int anchorX;
    private int anchorY;
    private View contentView;
    int screenWidth;
    int screenHeight;

    public FootNotePopup(EngineReaderActivity activity, BookReadView bookView, int x, int y, String noteContent) {
        super(activity);
        this.activity = activity;
        this.bookView = bookView;
        this.anchorX = x;
        this.anchorY = y;
        styleHelper = activity.getOrientationHelper();
        // The theme is applied with true while the popup is open; dismiss applies it again with
        // false.
        styleHelper.loadSettings(activity);
        styleHelper.applyTheme(activity, true);
        density = ScreenUtils.getDisplayMetrics((Context) activity).density;
        screenWidth = ScreenUtils.getScreenWidth(activity);
        screenHeight = ScreenUtils.getScreenHeight(activity);
        setWidth(screenWidth);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A transparent background drawable combined with focusable and outside-touchable lets a
        // tap outside the popup close it.
        setOutsideTouchable(true);
        contentView = View.inflate(activity, R.layout.reader_show_foot_note_layout, null);
        setContentView(contentView);
        bindViews(contentView);
        noteText.setText(noteContent);
        new SkinManager(activity, R.layout.reader_show_foot_note_layout, contentView)
                .setSkin(SpUtils.getBoolean(activity, SpKey.APP_NIGHT_MODE, false)
                        ? SkinManager.Skin.NIGHT : SkinManager.Skin.DAY);
    }

    /**
     * Clamps the anchor x into the range [28dp, screenWidth − 50dp]. With density 3 and a 1080 px
     * screen that is 84 to 930 px, so a touch at x=20 moves to 84. The arrows are positioned at
     * that x but hidden in every placement branch.
     */
    public void showAtAnchor() {
        float leftMargin = density * 28;
        float rightMargin = screenWidth - density * 50;
        if (anchorX < leftMargin) {
            anchorX = (int) leftMargin;
        } else if (anchorX > rightMargin) {
            anchorX = (int) rightMargin;
        }
        topArrow.setX(anchorX);
        bottomArrow.setX(anchorX);
        //优先展示上面，上面放不下放下面
        boolean atTop = anchorY >= 130 * density;
        // Both checks need at least 130dp of room (390 px at density 3) above or below the anchor.
        boolean atBottom = screenHeight - anchorY >= 130 * density;
        contentView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int width = View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // The popup height is WRAP_CONTENT, so the content is measured at the popup's exact width
        // with unbounded height to learn its real height before choosing where to place it.
        contentView.measure(width, height);
        int contentH = contentView.getMeasuredHeight();
        // Example at density 3: anchorY 500 with content 300 px tall fits above, so the top is at
        // y=200. With anchorY 300 and a 1920 px screen, the popup goes below at 300+60=360. If
        // neither side fits, it is centred vertically.
        if (atTop && anchorY >= contentH) {
            topArrow.setVisibility(View.GONE);
            bottomArrow.setVisibility(View.GONE);
            showAtLocation(bookView, Gravity.NO_GRAVITY, 0, anchorY - contentH);
        } else if (atBottom) {
            topArrow.setVisibility(View.GONE);
            bottomArrow.setVisibility(View.GONE);
            showAtLocation(bookView, Gravity.NO_GRAVITY, 0, (int) (anchorY + 20 * density));
        } else {
            topArrow.setVisibility(View.GONE);
            bottomArrow.setVisibility(View.GONE);
            showAtLocation(bookView, Gravity.NO_GRAVITY, 0, (screenHeight - contentH) / 2);
        }
        try {
            // A full-size tinted view is added to the activity's content frame behind the popup
            // and removed in the dismiss listener. Failures in either step are only logged, so the
            // popup still shows.
            FrameLayout contentLayout = this.activity.findViewById(android.R.id.content);
            View coverView = new View(activity);
            coverView.setBackgroundColor(0x4D000000);
            contentLayout.addView(coverView, -1, -1);
            setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    try {
                        contentLayout.removeView(coverView);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // On API 23 and above, the status and navigation bars are set to black before the theme is
        // restored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.getWindow().setStatusBarColor(Color.BLACK);
            activity.getWindow().setNavigationBarColor(Color.BLACK);
        }
        styleHelper.applyTheme(activity, false);
        super.dismiss();
    }

    private void bindViews(View contentView) {
        LinearLayout noteLayout = contentView.findViewById(R.id.show_foot_note_layout);
        noteText = contentView.findViewById(R.id.show_foot_note_text);
        // A scrolling movement method lets long note text scroll inside the TextView instead of
        // growing the popup.
        noteText.setMovementMethod(ScrollingMovementMethod.getInstance());
        topArrow = contentView.findViewById(R.id.show_foot_note_top_arrow);
        bottomArrow = contentView.findViewById(R.id.show_foot_note_bottom_arrow);
    }
}
