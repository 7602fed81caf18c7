/*
 * An overlay panel of four colour entries placed inside a ViewGroup the caller supplies, rather
 * than a separate window. The parent's visibility controls whether it is seen, and a click on the
 * parent dismisses it. show makes the parent visible, marks the optional anchor view as selected,
 * re-applies the skin from the night-mode preference, and slides colorLayout down into place.
 * shown becomes true only when that slide ends. dismiss slides the panel up and, when the slide
 * ends, hides the parent and clears the anchor's selected state; hide does the same at once with
 * no animation.
 */
package com.jd.app.reader.menu.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.app.reader.menu.R;
import com.weltetia.app.reader.res.skin.SkinManager;
import com.weltetia.app.reader.tools.base.CoreActivity;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.tools.util.ViewUtils;

public abstract class NoteColorPopup {
    protected LinearLayout colorLayout;
    protected TextView redView;
    protected TextView yellowView;
    protected TextView greenView;
    protected TextView blueView;
    protected CoreActivity activity;
    /**
     * Starts as 208 dp in pixels; the entry animation measures colorLayout only if this is 0.
     */
    protected int panelHeight;
    /**
     * True only between the end of the entry animation and the start of the exit animation or a
     * hide call; isShowing reports this value.
     */
    protected boolean shown;
    protected SkinManager skinManager;
    protected View rootView;
    protected ViewGroup parent;
    private View anchorView;


    public NoteColorPopup(CoreActivity activity, ViewGroup parent) {
        this.activity = activity;
        this.parent = parent;
        panelHeight = ScreenUtils.dip2px(activity, 208.0f);
        // Inflating with attachToRoot false gives the root layout params from the parent without
        // adding it; the next line adds it explicitly.
        rootView = LayoutInflater.from(activity).inflate(R.layout.menu_note_color_pop_layout, parent, false);
        parent.addView(rootView);
        skinManager = new SkinManager(activity, R.layout.menu_note_color_pop_layout, rootView);
        SkinManager.Skin skin = SpUtils.getBoolean(activity, SpKey.APP_NIGHT_MODE, false) ?
                SkinManager.Skin.NIGHT : SkinManager.Skin.DAY;
        skinManager.setSkin(skin);
        initViews(rootView);
        // A click that lands on the parent itself, such as on the area around the panel, runs the
        // animated dismiss.
        this.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    private void initViews(View rootView) {
        colorLayout = (LinearLayout) rootView.findViewById(R.id.menu_note_color_layout);
        redView = (TextView) rootView.findViewById(R.id.menu_note_red);
        yellowView = (TextView) rootView.findViewById(R.id.menu_note_yellow);
        greenView = (TextView) rootView.findViewById(R.id.menu_note_green);
        blueView = (TextView) rootView.findViewById(R.id.menu_note_blue);
    }


    /**
     * Hides the parent at once and resets the anchor and the flag without any animation, leaving
     * colorLayout translated by +panelHeight.
     */
    public void hide() {
        ViewUtils.setVisible(parent, false);
        if (anchorView != null){
            anchorView.setSelected(false);
        }
        shown = false;
        colorLayout.setTranslationY(panelHeight);
    }

    /**
     * Does nothing if the panel is already shown; otherwise it makes the parent visible before the
     * slide starts, so the slide can be seen.
     */
    public void show() {
        if (shown) {
            return;
        }
        ViewUtils.setVisible(parent, true);
        if (anchorView != null){
            anchorView.setSelected(true);
        }
        // The preference is read again on every show, so a theme change made while the panel was
        // hidden takes effect here.
        SkinManager.Skin skin = SpUtils.getBoolean(activity, SpKey.APP_NIGHT_MODE, false) ?
                SkinManager.Skin.NIGHT : SkinManager.Skin.DAY;
        skinManager.setSkin(skin);
        Animation animIn = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                if (colorLayout == null) {
                    return;
                }
                if (panelHeight == 0) {
                    panelHeight = colorLayout.getHeight();
                }
                // With panelHeight 600, t=0 gives -600, which is fully raised, t=0.25 gives -450,
                // and t=1 gives 0, its resting place.
                int offY = (int) (panelHeight * (1.0f - interpolatedTime)) * -1;
                colorLayout.setTranslationY(offY);
            }
        };
        animIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // shown is set only at the end, so a dismiss call made during the entry slide
                // returns early and isShowing still reports false.
                shown = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animIn.setDuration(300);
        colorLayout.setAnimation(animIn);
        colorLayout.startAnimation(animIn);
    }
    /**
     * The anchor is optional: every use is null-checked, and when set it is marked selected while
     * the panel is up.
     */
    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }
    /**
     * Does nothing unless the entry animation has finished. Clearing shown at the start of the
     * exit slide makes repeated calls do nothing while it runs.
     */
    public void dismiss() {
        if (!shown) {
            return;
        }
        Animation animOut = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                // Raises the panel by panelHeight over 300 ms; with 600, t=0.5 gives a translation
                // of -300.
                int offY = (int) (panelHeight * interpolatedTime);
                colorLayout.setTranslationY(-offY);
            }
        };
        animOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                shown = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The parent is hidden and the anchor deselected only after the slide ends, so the
                // panel stays visible while it moves.
                ViewUtils.setVisible(parent, false);
                if (anchorView != null){
                    anchorView.setSelected(false);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animOut.setDuration(300);
        colorLayout.setAnimation(animOut);
        colorLayout.startAnimation(animOut);
    }
    public boolean isShowing(){
        return shown;
    }
}
