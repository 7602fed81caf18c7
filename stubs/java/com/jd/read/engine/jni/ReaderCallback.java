// Stand-in for the native EPUB engine's callback interface (not served).
package com.jd.read.engine.jni;

public interface ReaderCallback {
    boolean OnHasChapter(int chapterIndex, boolean addition);

    void OnEventFinish(EventCallBackData eventCallBackData);

    void OnDrawPageFinish(int callBackState);

    void OnRequestRefresh();

    void OnRequestRefreshCatalogPageNum();
}
