/*
 * Router request carrying an ebook ID and a list of chapter-division records to download in part.
 * Both are filled through setters, so a new instance has ebookId 0 and a null list until they are
 * called.
 */
package com.jd.app.reader.downloader.core.event;

import com.jd.app.reader.downloader.core.data.database.dao.chapterdivisionsbook.JDChapterDivisionsBookStoreModel;
import com.weltetia.app.reader.router.data.DataRequest;

import java.util.List;

public class ChapterDivisionsDownloadForPartEvent extends DataRequest {
    public static final String TAG = "/ebookDownload/todoDownloadPartOfChapterDivisions";
    List<JDChapterDivisionsBookStoreModel> list;
    private long ebookId;

    public void setEbookId(long ebookId) {
        this.ebookId = ebookId;
    }

    public long getEbookId() {
        return ebookId;
    }

    public List<JDChapterDivisionsBookStoreModel> getList() {
        return list;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list show
     * through getList.
     */
    public void setList(List<JDChapterDivisionsBookStoreModel>  chapterDivisions) {
        this.list = chapterDivisions;
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
