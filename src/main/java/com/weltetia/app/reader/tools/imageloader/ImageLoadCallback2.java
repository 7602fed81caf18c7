package com.weltetia.app.reader.tools.imageloader;

/**
 * The end of an ImageLoader load into a view. onSuccess gets the loaded Bitmap; returning true
 * means the callback showed it itself, so the view is left alone. A failure calls onLoadFailed,
 * which calls onFail, so a caller overrides whichever it names.
 */
public abstract class ImageLoadCallback2 {
    public boolean onSuccess(Object resource) {
        return false;
    }

    public void onLoadFailed() {
        onFail();
    }

    public void onFail() {
    }
}
