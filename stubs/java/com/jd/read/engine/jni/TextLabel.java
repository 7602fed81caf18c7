// Stand-in for the native EPUB engine's text-line box record (not served).
package com.jd.read.engine.jni;

/** The vertical extent of the text lines a hit covers. */
public class TextLabel {
    public int startY;
    public int endY;
}
