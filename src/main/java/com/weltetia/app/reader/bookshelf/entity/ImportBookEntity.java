package com.weltetia.app.reader.bookshelf.entity;

import com.weltetia.app.reader.data.database.dao.book.JDBook;

/**
 * An imported local book with the state of its upload to the cloud: 0 not uploaded, 1 uploading,
 * 2 paused or failed; the progress is in percent.
 */
public class ImportBookEntity {
    private JDBook jdBook;
    private int uploadState;
    private int uploadProgress;
    private int uploadId;

    public JDBook getJdBook() {
        return jdBook;
    }

    public void setJdBook(JDBook jdBook) {
        this.jdBook = jdBook;
    }

    public int getUploadState() {
        return uploadState;
    }

    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }

    public int getUploadProgress() {
        return uploadProgress;
    }

    public void setUploadProgress(int uploadProgress) {
        this.uploadProgress = uploadProgress;
    }

    public int getUploadId() {
        return uploadId;
    }

    public void setUploadId(long uploadId) {
        this.uploadId = (int) uploadId;
    }
}
