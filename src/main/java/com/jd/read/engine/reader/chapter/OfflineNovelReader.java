package com.jd.read.engine.reader.chapter;

import com.jd.read.engine.activity.EngineReaderActivity;

public class OfflineNovelReader extends ChapterLoader {
    OfflineNovelReader(EngineReaderActivity readerActivity, String filePath,String bookName,String author){
        super(readerActivity,null,filePath,new java.io.File(filePath).getParent());
    }

    /**
     * Does nothing and never calls the listener. All chapters are local, as the check below
     * reports.
     */
    @Override
    public void loadChapter(String chapterId,boolean auth, ChapterLoadListener listener) {

    }

    @Override
    public boolean isChapterReady(int chapterIndex) {
        // 离线全部存在
        return true;
    }

}
