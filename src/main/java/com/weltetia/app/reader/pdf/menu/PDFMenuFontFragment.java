/*
 * Sets up the PDF reader's display settings panel. It hides the auto-read control, labels the
 * orientation button from the activity's requested orientation, and marks the read-direction
 * button from the activity's landscape mode. Each button forwards to PDFActivity: the zoom buttons
 * step the current level by one, while the scroll-mode, orientation and more buttons first pop all
 * menu fragments. Touches on the root view are consumed, and pdfActivity must be set by onAttach
 * before onViewCreated wires the views.
 */
package com.weltetia.app.reader.pdf.menu;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.jd.app.reader.menu.ui.MenuBaseFontPDFFragment;
import com.weltetia.app.reader.pdf.ui.PDFActivity;

public class PDFMenuFontFragment extends MenuBaseFontPDFFragment {
    protected PDFActivity pdfActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof PDFActivity) {
            this.pdfActivity = (PDFActivity) activity;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        bindViews(view);
        bindListeners(view);
    }

    private void bindViews(View view) {
        autoReadView.setVisibility(View.GONE);
        // Only SCREEN_ORIENTATION_LANDSCAPE counts as landscape here; any other requested value
        // gets the other label and the unselected state.
        boolean landscape = pdfActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        screenView.setText((landscape ? "竖屏" : "横屏"));
        screenView.setSelected(landscape);
        updateReadDirection();
    }

    private void bindListeners(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
        touchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pdfActivity.popAllFragments();
            }
        });
        sizeLowerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Zoom moves one level from the activity's current level, and no bounds are
                // applied here.
                pdfActivity.setZoom(pdfActivity.getZoomLevel() - 1);
            }
        });
        sizeAddView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pdfActivity.setZoom(pdfActivity.getZoomLevel() + 1);
            }
        });
        verticalReadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Menu fragments are popped before the activity changes its scroll mode.
                pdfActivity.popAllFragments();
                pdfActivity.toggleScrollMode();
            }
        });
        screenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pdfActivity.popAllFragments();
                pdfActivity.toggleOrientation();
            }
        });
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pdfActivity.popAllFragments();
                // The panel is replaced by the advanced settings fragment, opened under its class
                // name as tag.
                pdfActivity.showFragment(PDFAdvancedFragment.class, PDFAdvancedFragment.class.getName(), true);
            }
        });
    }

    /**
     * The read-direction button is selected exactly when the activity reports landscape mode.
     */
    private void updateReadDirection() {
        boolean isHorizontal = pdfActivity.isLandscapeMode();
        verticalReadView.setSelected(isHorizontal);
    }
}
