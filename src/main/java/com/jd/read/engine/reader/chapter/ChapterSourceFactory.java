package com.jd.read.engine.reader.chapter;

import com.jd.read.engine.activity.EngineReaderActivity;

import java.io.File;

/**
 * Picks the chapter loader for a book: a store txt book loads its chapters from the net, a local
 * txt book is split into chapters from its file, a store epub not fully downloaded loads its
 * chapters on demand, anything else is complete on the device.
 */
public class ChapterSourceFactory {

    public static ChapterLoader create(EngineReaderActivity activity, String bookPath, int bookFrom,
                                       String bookFormat, String bookName, String bookAuthor) {
        String bookDir = bookPath == null ? null : new File(bookPath).getParent();
        if ("txt".equals(bookFormat)) {
            if (bookFrom == 0) {
                return new NetChapterLoader(activity, null, bookPath, bookDir);
            }
            return new NetNovelReader(activity, bookPath, bookName, bookAuthor);
        }
        if (bookFrom == 0 && "epub".equals(bookFormat) && !activity.isFullDownload()) {
            return new CachedChapterLoader(activity, null, bookPath, bookDir);
        }
        return new OfflineNovelReader(activity, bookPath, bookName, bookAuthor);
    }
}
