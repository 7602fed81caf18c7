/*
 * Receives either the loaded bitmap or a failure notice for one image load.
 */
package com.weltetia.app.reader.tools.imageloader;

import android.graphics.Bitmap;

public interface ImageLoadCallback {
    void onResourceReady(Bitmap bitmap);
    void onLoadFailed();
}
