/*
 * Receives the result of the chapter-content request sent by DownLoadNetNovelAction. A failure
 * becomes an error page for one chapter through failChapterContent. A success is passed to a
 * ChapterTimeSyncTask through RequestDispatcher.execute, together with the response headers, the
 * tm request parameter and the body, and that task later calls parseChapterResponse with the
 * fields held here.
 */
package com.weltetia.app.reader.main.action;

import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.data.entity.reader.NetNovelChapter;
import com.weltetia.app.reader.router.book.DownLoadNetNovelEvent;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.tools.network.BaseParamRequest;

import java.util.Map;

import okhttp3.Headers;

class ChapterRequestCallback extends BaseParamRequest {
     final DownLoadNetNovelAction action;
     final DownLoadNetNovelEvent event;
     final JdBookData bookData;
     final JDBook book;
     final Map chapterMap;
     final String firstChapterId;

    ChapterRequestCallback(DownLoadNetNovelAction action,
                           DownLoadNetNovelEvent event,
                           JdBookData bookData, JDBook book,
                           Map chapterMap, String firstChapterId) {
        this.action = action;
        this.event = event;
        this.bookData = bookData;
        this.book = book;
        this.chapterMap = chapterMap;
        this.firstChapterId = firstChapterId;
    }

    @Override
    public void onFailure(int statusCode, Headers headers, Throwable throwable) {
        // Prefers the first requested chapter. If that id was dropped from the map (e.g. ids [x,
        // c] where x is not in the catalog), the error page goes to whichever value the map yields
        // first.
        NetNovelChapter chapter = (NetNovelChapter) chapterMap.get(firstChapterId);
        if (chapter == null) {
            NetNovelChapter[] chapterArr = new NetNovelChapter[chapterMap.size()];
            chapterMap.values().toArray(chapterArr);
            action.failChapterContent(event, book, chapterArr[0]);
        } else {
            action.failChapterContent(event, book, chapter);
        }
    }

    @Override
    public void onSuccess(int statusCode, Headers headers, String body) {
        // tm must come from this request's own parameters, because parseChapterResponse builds the
        // content key from it.
        final String timestamp = (String) getRequestParam().get("tm");
        RequestDispatcher.execute(new ChapterTimeSyncTask(this, headers, timestamp, body));
    }
}
