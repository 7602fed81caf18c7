// Stand-in for the native EPUB engine's hyphenation dictionaries (not served).
package com.jd.read.engine.jni;

public enum HyphDict {
    NONE, ALGORITHM, ENGLISH
}
