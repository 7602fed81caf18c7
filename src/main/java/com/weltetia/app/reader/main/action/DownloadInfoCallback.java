/*
 * Reads the download-info response that CheckBookPayBackAction requests for an epub or pdf book.
 * Cleanup is posted when data.download_type is not 1 while data.user_status is 1. Missing keys or
 * malformed JSON throw, and the catch logs the error, so nothing is removed.
 */
package com.weltetia.app.reader.main.action;

import android.text.TextUtils;

import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.tools.network.BaseParamRequest;

import okhttp3.Headers;

import org.json.JSONObject;

class DownloadInfoCallback extends BaseParamRequest {
    final CheckBookPayBackAction owner;
    final JDBook book;

    DownloadInfoCallback(CheckBookPayBackAction owner, JDBook book) {
        this.owner = owner;
        this.book = book;
    }

    @Override
    public void onSuccess(int statusCode, Headers headers, String responseString) {

        if (TextUtils.isEmpty(responseString)) {
            return;
        }

        try {
            JSONObject responseJson = new JSONObject(responseString);
            JSONObject dataJson = responseJson.getJSONObject("data");
            int downloadType = dataJson.getInt("download_type");
            int userStatus = dataJson.getInt("user_status");
            // Example: download_type 2 with user_status 1 triggers cleanup, while download_type 1
            // never does, whatever the status.
            if (downloadType != 1 && userStatus == 1) {
                RequestDispatcher.post(new BookCleanupRunnable(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Headers headers, Throwable throwable) {
    }
}
