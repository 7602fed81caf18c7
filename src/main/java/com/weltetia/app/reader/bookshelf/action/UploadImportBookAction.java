/*
 * Uploads a locally imported book to cloud storage and records it as uploaded. doAction looks up
 * the book by local id and either first creates its cloud document through CreateBookCallback and
 * ResumeActionRunnable, or goes straight to checkCloudStatus. CloudCheckCallback then calls either
 * markAsUploaded or uploadBook. The S3 upload reports through S3TransferListener, and on
 * completion reportUploadInfo posts the file details, with UploadInfoCallback and
 * UploadSuccessRunnable finally calling markAsUploaded.
 */
package com.weltetia.app.reader.bookshelf.action;

import android.text.TextUtils;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDBookDao;
import com.weltetia.app.reader.data.database.manager.JdBaseData;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.input.s3.S3UploadManager;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.request.bookshelf.SyncBookShelfEvent;
import com.weltetia.app.reader.router.request.bookshelf.UploadImportBookEvent;
import com.weltetia.app.reader.router.sync.SyncDocumentEvent;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestData;
import com.weltetia.app.reader.tools.util.ToastUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadImportBookAction extends BaseDataAction<UploadImportBookEvent> {

    @Override
    public void doAction(UploadImportBookEvent uploadImportBookEvent) {
        // Returns at once for team users, so no upload starts and no progress event is posted for
        // them.
        if (UserManager.getInstance().isTeamUser()) {
            return;
        }

        long id = uploadImportBookEvent.getEbookId();
        JdBookData bookData = new JdBookData(app);
        JDBook book = bookData.querySingleData(JDBookDao.Properties.Id.eq(id));
        // Only a stored book whose from value is 1 goes on. markAsUploaded sets it to 2, so a book
        // already marked uploaded is skipped on a later request.
        if (book == null || book.getFrom() != 1) {
            return;
        }

        if (book.getBookId() <= 0) {
            // The book has no cloud id yet, so create the document first
            DataRequest event = new SyncDocumentEvent(book.getId());
            event.setCallBack(new CreateBookCallback(this, app, book ,uploadImportBookEvent));
            RequestDispatcher.dispatch(event);
        } else {
            checkCloudStatus(book, uploadImportBookEvent);
        }


    }

    void checkCloudStatus(JDBook book, UploadImportBookEvent event) {
        // Builds a one-element JSON array such as [{"id":123}] holding the book's cloud id, sent
        // as the charset field of the request to the cloud-check URL.
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            object.put("id", book.getBookId());
            array.put(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestData requestData = new RequestData();
        requestData.url = ApiUrls.documentCloudCheckUrl;
        requestData.charset = array.toString();

        CloudCheckCallback callback = new CloudCheckCallback(this, book);
        NetRequests.postWithParams(requestData, callback);

    }

    void uploadBook(JDBook book) {
        // A book with no path, or whose file is missing, is skipped without any progress event.
        if (book == null || TextUtils.isEmpty(book.getBookPath())) {
            return;
        }
        File file = new File(book.getBookPath());
        if (!file.exists()) {
            return;
        }

        // The limit is 1024*1024*300 = 314,572,800 bytes. A larger file only gets a throttled
        // toast and is not uploaded.
        if (file.length() > 1024 * 1024 * 300) {
            ToastUtils.showToastThrottled(app, "文件过大，暂不支持上传");
            return;
        }

        S3TransferListener listener = new S3TransferListener(this, book);
        // Stop an earlier transfer under the same key before starting a new one
        TransferObserver observer = S3UploadManager.getInstance(app).findUploadByKey(String.valueOf(book.getBookId()));
        if (observer != null) {
            S3UploadManager.getInstance(app).pauseUpload(observer.getId());
        }
        // The cloud id as a string is the upload key, the same key looked up above.
        S3UploadManager.getInstance(app).uploadFile(String.valueOf(book.getBookId()), file, listener);
    }

    void markAsUploaded(JDBook book) {
        // Works on the row reread from the database by local id rather than on the passed object.
        // It sets from to 2, saves the row and dispatches a bookshelf sync with it.
        JdBaseData<JDBook> bookData = new JdBookData(app);
        JDBook storedBook = bookData.querySingleData(JDBookDao.Properties.Id.eq(book.getId()));
        if (storedBook == null) {
            return;
        }

        storedBook.setFrom(2);
        bookData.updateData(storedBook);

        SyncBookShelfEvent event = new SyncBookShelfEvent();
        event.setBooks(0, storedBook);
        RequestDispatcher.dispatch(event);
    }

    void reportUploadInfo(JDBook book, int transferId) {
        JDBook storedBook = new JdBookData(app).querySingleData(JDBookDao.Properties.Id.eq(book.getId()));
        if (storedBook == null) {
            return;
        }

        // id, document_id and key_name all carry the cloud id, and key_name matches the key
        // uploadBook used. The values come from the reread row.
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            object.put("id", storedBook.getBookId());
            object.put("sign", storedBook.getSign());
            object.put("document_id", storedBook.getBookId());
            object.put("key_name", storedBook.getBookId());
            object.put("size", storedBook.getSize());
            object.put("media_type", storedBook.getFormat());
            array.put(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestData requestData = new RequestData();
        requestData.url = ApiUrls.documentCloudSyncUrl;
        requestData.charset = array.toString();

        // The callback gets the passed book and the transfer id, so its progress events use the
        // same ids as the listener's earlier events.
        UploadInfoCallback callback = new UploadInfoCallback(this, book, transferId);
        NetRequests.postWithParams(requestData, callback);
    }
}
