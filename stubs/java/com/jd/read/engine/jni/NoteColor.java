// Stand-in for the native EPUB engine's note colour record (not served).
package com.jd.read.engine.jni;

/** A note colour and the marker and handle images drawn with it. */
public class NoteColor {
    public int color;
    public String markImage;
    public String handleImage;

    public NoteColor(int color, String markImage, String handleImage) {
        this.color = color;
        this.markImage = markImage;
        this.handleImage = handleImage;
    }
}
