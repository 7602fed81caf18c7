package com.weltetia.app.reader.bookdetail.entity;

/**
 * A person named on a book (author, editor, translator, drawer, anchor) and the link of their page.
 */
public class BookDetailAuthorEntity {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
