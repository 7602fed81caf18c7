// Stand-in for the native EPUB engine's link record (not served).
package com.jd.read.engine.jni;

/** A link on the page: its target, kind (0 web, 1 footnote, 3 a place in the book, 4 a note without a target), content and place. */
public class LinkInfo {
    public String link;
    public int kinds;
    public String content;
    public int x;
    public int y;
    public int dx;
    public int dy;
}
