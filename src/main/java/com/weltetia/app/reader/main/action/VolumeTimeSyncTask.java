/*
 * Runs after a volume-content response arrives, following the same path as chapter responses. It
 * saves the server's Date header time in shared preferences under CURRENT_NOW_TIME, then passes
 * the body and the callback's state to parseChapterResponse.
 */
package com.weltetia.app.reader.main.action;

import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;

import java.util.Date;

import okhttp3.Headers;

class VolumeTimeSyncTask implements Runnable {

    final VolumeRequestCallback callback;
    final Headers headers;
    final String timestamp;
    final String body;

    VolumeTimeSyncTask(VolumeRequestCallback callback, Headers headers, String timestamp, String body) {
        this.callback = callback;
        this.headers = headers;
        this.timestamp = timestamp;
        this.body = body;
    }

    @Override
    public void run() {
        if (headers != null) {
            // A failure while reading the Date header is printed and ignored, so parsing still
            // happens.
            try {
                Date date = headers.getDate("Date");
                if (date != null) {
                    long currentTime = date.getTime();
                    SpUtils.putLong(callback.action.app, SpKey.CURRENT_NOW_TIME, currentTime);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        callback.action.parseChapterResponse(callback.event, callback.bookData,
                callback.book, timestamp,
                body, callback.chapterMap);
    }
}
