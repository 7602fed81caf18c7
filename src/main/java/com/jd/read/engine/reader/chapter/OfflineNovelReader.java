package com.jd.read.engine.reader.chapter;

import com.jd.read.engine.activity.EngineReaderActivity;

public class OfflineNovelReader extends ChapterLoader {
    OfflineNovelReader(EngineReaderActivity readerActivity, String filePath,String bookName,String author){
        super(readerActivity,filePath,bookName,author);
    }

    /**
     * Does nothing and never calls the listener. All chapters are local, as the two checks below
     * report.
     */
    @Override
    public void loadChapter(String chapterId,boolean auth, ChapterLoadListener listener) {

    }

    @Override
    public boolean isChapterExists(int chapterIndex) {
        // 离线全部存在
        return true;
    }

    @Override
    public boolean canReadChapter(int chapterIndex) {
        return true;
    }
}
