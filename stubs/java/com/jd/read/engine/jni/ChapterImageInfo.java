// Stand-in for the native EPUB engine's image hit record (not served).
package com.jd.read.engine.jni;

/** An image found at a point of the page: its file, source url and box. */
public class ChapterImageInfo {
    public String imgPath;
    public String imgUrl;
    public int imgSize;
    public int left;
    public int top;
    public int right;
    public int bottom;
}
