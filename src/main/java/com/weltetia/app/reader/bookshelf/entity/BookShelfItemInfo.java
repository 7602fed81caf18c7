package com.weltetia.app.reader.bookshelf.entity;

import com.weltetia.app.reader.data.database.dao.book.JDBook;

/**
 * A shelf book in the detail dialog, with the reading data the server keeps for it.
 */
public class BookShelfItemInfo {
    private JDBook jdBook;
    private long bookid;
    /** Seconds read in all. */
    private long readLength;
    /** When it was last read, as the server writes it. */
    private String readTime;
    private boolean canJoinShoppingCar;
    private boolean serverUpdated;

    public JDBook getJdBook() {
        return jdBook;
    }

    public void setJdBook(JDBook jdBook) {
        this.jdBook = jdBook;
    }

    public long getBookid() {
        return bookid;
    }

    public void setBookid(long bookid) {
        this.bookid = bookid;
    }

    public long getReadLength() {
        return readLength;
    }

    public void setReadLength(long readLength) {
        this.readLength = readLength;
    }

    public String getReadTime() {
        return readTime;
    }

    public void setReadTime(String readTime) {
        this.readTime = readTime;
    }

    public boolean isCanJoinShoppingCar() {
        return canJoinShoppingCar;
    }

    public void setCanJoinShoppingCar(boolean canJoinShoppingCar) {
        this.canJoinShoppingCar = canJoinShoppingCar;
    }

    public boolean isServerUpdated() {
        return serverUpdated;
    }

    public void setServerUpdated(boolean serverUpdated) {
        this.serverUpdated = serverUpdated;
    }
}
