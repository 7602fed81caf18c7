package com.weltetia.app.reader.bookshelf.entity;

/**
 * A tab of My books: its title and its count of books.
 */
public class TabCategory {
    private final String title;
    private int num;

    public TabCategory(String title, int num) {
        this.title = title;
        this.num = num;
    }

    public String getTitle() {
        return title;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
