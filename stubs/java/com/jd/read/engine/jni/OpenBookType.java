// Stand-in for the native EPUB engine's open modes (not served).
package com.jd.read.engine.jni;

public enum OpenBookType {
    OET_COMPLETE, OET_SPLIT_CHAPTER, OET_NET_BOOK
}
