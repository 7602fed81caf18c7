// Stand-in for the native EPUB engine's text selection record (not served): the sentence chosen
// for reading aloud and where it stands against the page.
package com.jd.read.engine.jni;

public class Selection {

    /** Flags: 1 runs on past the page, 2 the page is read, 4 the book is read, 8 on the previous
     * page, 16 the chapter is read. */
    public int type;
    public String text;
    /** How many characters of the text stand on the current page. */
    public int percent;
    /** The top of the text's first line on the page, in pixels. */
    public int disOriginal;

    public static boolean isContainsType(Selection selection, int type) {
        return selection != null && (selection.type & type) != 0;
    }
}
