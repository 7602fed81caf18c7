/*
 * Handles the document upload response. When the result code is 0 and the first data entry's sign
 * matches the uploaded one, the server id and sign are written into the JDBook, success is
 * reported with the new id, and the book is saved later through UpdateBookRunnable. Responses that
 * do not match, and network failures, produce no callback at all.
 */
package com.weltetia.app.reader.main.action;

import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.data.entity.reader.SyncDocumentEntity;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.sync.SyncDocumentEvent;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.util.JsonUtils;

import okhttp3.Headers;

class SyncDocumentCallback extends BaseParamRequest {
    final SyncDocumentAction action;
    final String sign;
    final JDBook book;
    final SyncDocumentEvent event;
    final JdBookData bookData;

    SyncDocumentCallback(SyncDocumentAction syncDocumentAction, String str, JDBook jDBook, SyncDocumentEvent syncDocumentEvent, JdBookData jdBookData) {
        this.action = syncDocumentAction;
        this.sign = str;
        this.book = jDBook;
        this.event = syncDocumentEvent;
        this.bookData = jdBookData;
    }

    @Override
    public void onSuccess(int i, Headers headers, String str) {
        SyncDocumentEntity syncDocumentEntity = (SyncDocumentEntity) JsonUtils.fromJson(str, SyncDocumentEntity.class);
        if (syncDocumentEntity != null && syncDocumentEntity.getResultCode() == 0 && syncDocumentEntity.getData() != null && syncDocumentEntity.getData().size() > 0) {
            SyncDocumentEntity.DataBean dataBean = (SyncDocumentEntity.DataBean) syncDocumentEntity.getData().get(0);
            // Only the first data entry is checked. If its sign differs, the book is not changed
            // and the caller is not notified.
            if (this.sign.equals(dataBean.getSign())) {
                this.book.setBookId(dataBean.getId());
                this.book.setSign(this.sign);
                // Success is reported before the row is saved, so the database update runs after
                // the callback.
                this.action.onRouterSuccess(this.event.getCallBack(), this.book.getBookId());
                RequestDispatcher.execute(new UpdateBookRunnable(this));
            }
        }
    }

    @Override
    public void onFailure(int i, Headers headers, Throwable th) {
    }
}
