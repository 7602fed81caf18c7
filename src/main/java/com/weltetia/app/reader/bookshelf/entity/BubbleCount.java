package com.weltetia.app.reader.bookshelf.entity;

/**
 * The counts of books shown on the tabs of My books.
 */
public class BubbleCount {
    public int publishCount;
    public int netEbookCount;
    public int audioCount;
    public int comicsCount;
    public int importCount;
}
