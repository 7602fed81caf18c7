package com.jd.read.engine.reader.chapter;

import com.jd.read.engine.activity.EngineReaderActivity;

public class OfflineNovelReader extends ChapterLoader {
    OfflineNovelReader(EngineReaderActivity readerActivity, String filePath,String bookName,String author){
        super(readerActivity,null,filePath,new java.io.File(filePath).getParent());
    }

    /**
     * All chapters are local, as the check below reports: the chapter is there at once, with no
     * new file written.
     */
    @Override
    public void loadChapter(String chapterId,boolean auth, ChapterLoadListener listener) {
        listener.onLoaded(null);
    }

    @Override
    public boolean isChapterReady(int chapterIndex) {
        // 离线全部存在
        return true;
    }

}
