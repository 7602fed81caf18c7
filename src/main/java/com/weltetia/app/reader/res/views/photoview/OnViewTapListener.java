package com.weltetia.app.reader.res.views.photoview;

import android.view.View;

/**
 * A single tap on a PhotoView, with the tap's position in the view.
 */
public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
