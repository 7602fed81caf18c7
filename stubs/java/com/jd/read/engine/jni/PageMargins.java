// Stand-in for the native EPUB engine's page margins record (not served).
package com.jd.read.engine.jni;

public class PageMargins {
    public int left;
    public int top;
    public int right;
    public int bottom;
}
