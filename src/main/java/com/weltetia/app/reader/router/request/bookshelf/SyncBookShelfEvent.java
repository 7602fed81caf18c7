/*
 * Request to sync bookshelf books and folders, each array paired with an int flag. A flag still at
 * -1 means neither the matching constructor nor the matching setter has run, because only those
 * assign the flag together with its array.
 */
package com.weltetia.app.reader.router.request.bookshelf;

import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDFolder;
import com.weltetia.app.reader.router.data.DataRequest;

public class SyncBookShelfEvent extends DataRequest {
    private JDBook[] books;
    private int bookFlag = -1;
    private JDFolder[] folders;
    private int folderFlag = -1;

    public SyncBookShelfEvent() {
    }

    /**
     * Sets the flag and the array together, replacing any earlier pair.
     */
    public void setBooks(int bookFlag, JDBook... books) {
        this.bookFlag = bookFlag;
        this.books = books;
    }

    public int getFolderFlag() {
        return folderFlag;
    }

    public JDBook[] getBooks() {
        return books;
    }

    public JDFolder[] getFolders() {
        return folders;
    }

    public void setFolders(int folderFlag, JDFolder... folders) {
        this.folderFlag = folderFlag;
        this.folders = folders;
    }

    /**
     * A call passing only an int matches both this and the folder constructor, so it needs at
     * least one element or a typed array to compile.
     */
    public SyncBookShelfEvent(int bookFlag, JDBook... books) {
        this.bookFlag = bookFlag;
        this.books = books;
    }

    public int getBookFlag() {
        return bookFlag;
    }

    public SyncBookShelfEvent(int folderFlag, JDFolder... folders) {
        this.folderFlag = folderFlag;
        this.folders = folders;
    }

    @Override
    public String getTag() {
        return "/main/SyncBookShelfEvent";
    }
}
