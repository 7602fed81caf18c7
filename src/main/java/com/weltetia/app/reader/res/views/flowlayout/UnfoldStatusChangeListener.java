package com.weltetia.app.reader.res.views.flowlayout;

/**
 * Told when a TagFlowLayout's line limit is lifted or set again.
 */
public interface UnfoldStatusChangeListener {
    default void onUnfoldStatusChanged(boolean unfold) {
    }
}
