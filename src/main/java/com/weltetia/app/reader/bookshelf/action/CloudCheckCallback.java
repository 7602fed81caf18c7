/*
 * Handles the reply to the cloud-check request sent by UploadImportBookAction.checkCloudStatus. If
 * the server reports the book as already uploaded, MarkUploadedRunnable marks it as uploaded;
 * otherwise the file upload is started.
 */
package com.weltetia.app.reader.bookshelf.action;

import com.weltetia.app.reader.bookshelf.entity.CloudCheckEntity;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.util.JsonUtils;

import okhttp3.Headers;

class CloudCheckCallback extends BaseParamRequest {
    final UploadImportBookAction action;
    final JDBook book;

    CloudCheckCallback(UploadImportBookAction action, JDBook book) {
        super();
        this.action = action;
        this.book = book;
    }

    @Override
    public void onSuccess(int i, Headers headers, String s) {
        CloudCheckEntity entity = JsonUtils.fromJson(s, CloudCheckEntity.class);
        // An unparseable reply, a non-zero result code or an empty data list ends the flow and
        // posts nothing. Only the first data entry is read below.
        if (entity == null || entity.getResultCode() != 0 || entity.getData() == null || entity.getData().size() <= 0) {
            return;
        }

        if (entity.getData().get(0).isUploaded()) {
            RequestDispatcher.execute(new MarkUploadedRunnable(this));
        } else {
            action.uploadBook(book);
        }
    }

    @Override
    public void onFailure(int i, Headers headers, Throwable throwable) {

    }
}
