// Stand-in for the native EPUB engine's text selection record (not served).
package com.jd.read.engine.jni;

public class Selection {
}
