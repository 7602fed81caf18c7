/*
 * Groups what a download step needs about one book: a JDBook, a JDTheWholeBookStoreModel and a
 * file-exists flag.
 */
package com.weltetia.app.reader.bookdetail.entity;

import com.jd.app.reader.downloader.core.data.database.dao.thewholebook.JDTheWholeBookStoreModel;
import com.weltetia.app.reader.data.database.dao.book.JDBook;

/**
 * 下载书籍的bean
 */

public class BookDownLoadInfo {
    private JDBook jdBook;
    private JDTheWholeBookStoreModel wholeBookStoreModel;
    private boolean isFileExists;

    /**
     * Sets all three values at once with no null checks; the flag is only stored, so it stays as
     * given until setFileExists changes it.
     */
    public BookDownLoadInfo(JDBook jdBook,JDTheWholeBookStoreModel wholeBookStoreModel,boolean isFileExists){
        this.jdBook = jdBook;
        this.wholeBookStoreModel = wholeBookStoreModel;
        this.isFileExists = isFileExists;
    }


    public JDBook getJdBook() {
        return jdBook;
    }

    public JDTheWholeBookStoreModel getWholeBookStoreModel() {
        return wholeBookStoreModel;
    }

    public boolean isFileExists() {
        return isFileExists;
    }

    public void setFileExists(boolean fileExists) {
        isFileExists = fileExists;
    }

    public void setJdBook(JDBook jdBook) {
        this.jdBook = jdBook;
    }

    public void setWholeBookStoreModel(JDTheWholeBookStoreModel wholeBookStoreModel) {
        this.wholeBookStoreModel = wholeBookStoreModel;
    }
}
