/*
 * Handles the server reply to reportUploadInfo, the last step of an upload. A reply counts as
 * success only if it parses as JSON with result_code 0; then UploadSuccessRunnable marks the book
 * uploaded and posts code 3. A network failure, an empty or unparseable body, or any other result
 * code posts code 4 for the same transfer and book.
 */
package com.weltetia.app.reader.bookshelf.action;

import android.text.TextUtils;

import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.tools.event.UploadProgressEvent;
import com.weltetia.app.reader.tools.network.BaseParamRequest;

import okhttp3.Headers;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

class UploadInfoCallback extends BaseParamRequest {
    final UploadImportBookAction action;
    final JDBook book;
    final int transferId;

    UploadInfoCallback(UploadImportBookAction action, JDBook book, int transferId) {
        super();
        this.action = action;
        this.book = book;
        this.transferId = transferId;
    }

    @Override
    public void onFailure(int i, Headers headers, Throwable throwable) {
        UploadProgressEvent event = new UploadProgressEvent(transferId, book.getId(), 4, -1);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onSuccess(int i, Headers headers, String s) {
        boolean success = false;
        if (!TextUtils.isEmpty(s)) {
            try {
                // A body that is not a JSON object, or that lacks result_code, throws
                // JSONException here and leaves success false.
                JSONObject jsonObject = new JSONObject(s);
                if (jsonObject.getInt("result_code") == 0) {
                    success = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        if (success) {
            RequestDispatcher.execute(new UploadSuccessRunnable(this));
        } else {
            UploadProgressEvent event = new UploadProgressEvent(transferId, book.getId(), 4, -1);
            EventBus.getDefault().post(event);
        }

    }
}
