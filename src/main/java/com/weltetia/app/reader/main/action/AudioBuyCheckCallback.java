/*
 * Handles the catalog response that CheckBookPayBackAction requests for an mp3 book. The body is
 * parsed into AudioChapterJsonBean, and only buy type 2 is inspected. When the last chapter is
 * neither bought nor a trial, an AudioCleanupRunnable is posted through RequestDispatcher, and it
 * calls owner.removeBookLocalData for the same book. An empty body, a parse result of null, a
 * non-zero result code, missing data, any other buy type or a network failure all end with nothing
 * removed.
 */
package com.weltetia.app.reader.main.action;

import android.text.TextUtils;

import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.entity.audio.AudioChapterInfo;
import com.weltetia.app.reader.data.entity.audio.AudioChapterJsonBean;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.util.JsonUtils;

import java.util.List;

import okhttp3.Headers;

class AudioBuyCheckCallback extends BaseParamRequest {
    /**
     * Both fields are read back by AudioCleanupRunnable, which reaches the action and the book
     * only through this callback.
     */
    final CheckBookPayBackAction owner;
    final JDBook book;

    AudioBuyCheckCallback(CheckBookPayBackAction owner, JDBook book) {
        this.owner = owner;
        this.book = book;
    }

    @Override
    public void onSuccess(int statusCode, Headers headers, String responseString) {

        if (TextUtils.isEmpty(responseString)) {
            return;
        }

        AudioChapterJsonBean audioBeanWithChapListJson = JsonUtils.fromJson(responseString, AudioChapterJsonBean.class);
        if (audioBeanWithChapListJson == null || audioBeanWithChapListJson.getResultCode() != 0 || audioBeanWithChapListJson.getData() == null) {
            return;
        }

        if (audioBeanWithChapListJson.getData().getBuyType() != 2) {
            return;
        } else {
            List<AudioChapterInfo> chapterInfo = audioBeanWithChapListJson.getData().getChapterInfo();
            if (chapterInfo != null && chapterInfo.size() > 0) {
                // Only the last chapter of the list decides the cleanup. An empty list is filtered
                // out just above, so the index is at least 0.
                AudioChapterInfo audioChapterInfo = chapterInfo.get(chapterInfo.size() - 1);
                if (!audioChapterInfo.isBuy() && !audioChapterInfo.isTry()) {
                    RequestDispatcher.post(new AudioCleanupRunnable(this));
                }
            }
        }
    }

    @Override
    public void onFailure(int statusCode, Headers headers, Throwable throwable) {
    }
}
