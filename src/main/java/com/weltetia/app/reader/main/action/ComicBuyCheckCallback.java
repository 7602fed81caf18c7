/*
 * Handles the catalog response that CheckBookPayBackAction requests for a comic book. The body is
 * parsed into ComicsChapterJson, and only buy type 2 is inspected. When the last comic chapter is
 * neither bought nor a trial, a ComicCleanupRunnable is posted through RequestDispatcher to remove
 * the book's local data through the owner. An empty body, a parse result of null, a non-zero
 * result code, missing data or a network failure removes nothing.
 */
package com.weltetia.app.reader.main.action;

import android.text.TextUtils;

import com.jd.read.comics.model.ComicsChapterJson;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.util.JsonUtils;

import java.util.List;

import okhttp3.Headers;

class ComicBuyCheckCallback extends BaseParamRequest {
    final CheckBookPayBackAction owner;
    /**
     * ComicCleanupRunnable reads the owner and the book back through this callback.
     */
    final JDBook book;

    ComicBuyCheckCallback(CheckBookPayBackAction owner, JDBook book) {
        this.owner = owner;
        this.book = book;
    }

    @Override
    public void onSuccess(int statusCode, Headers headers, String responseString) {

        if (TextUtils.isEmpty(responseString)) {
            return;
        }

        ComicsChapterJson comicsChapterJson = JsonUtils.fromJson(responseString, ComicsChapterJson.class);
        if (comicsChapterJson == null || comicsChapterJson.getResultCode() != 0 || comicsChapterJson.getData() == null) {
            return;
        }

        if (comicsChapterJson.getData().getBuyType() != 2) {
            return;
        }

        List<ComicsChapterJson.ComicChapterInfo> chapterInfo = comicsChapterJson.getData().getComicChapterInfo();
        if (chapterInfo != null && chapterInfo.size() > 0) {
            // The variable holds the last comic chapter. An empty list is skipped just above, so
            // the index is at least 0.
            ComicsChapterJson.ComicChapterInfo audioChapterInfo = chapterInfo.get(chapterInfo.size() - 1);
            if (!audioChapterInfo.isBuy() && !audioChapterInfo.isTry()) {
                RequestDispatcher.post(new ComicCleanupRunnable(this));
            }
        }
    }

    @Override
    public void onFailure(int statusCode, Headers headers, Throwable throwable) {
    }
}
