// Stand-in for the device camera of the QR scanner: instead of a live preview it hands the decoder the still image put in front of it.
package com.weltetia.app.reader.scanner.camera;

import android.graphics.Bitmap;

public final class ScanCamera {
    private static Bitmap scene;

    private ScanCamera() {
    }

    /** Puts an image in front of the camera (null takes it away). */
    public static synchronized void show(Bitmap image) {
        scene = image;
    }

    /** The frame the camera sees now, or null when it sees nothing. */
    public static synchronized Bitmap capture() {
        return scene;
    }
}
