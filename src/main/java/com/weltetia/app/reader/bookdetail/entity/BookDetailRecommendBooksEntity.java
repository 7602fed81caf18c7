package com.weltetia.app.reader.bookdetail.entity;

/**
 * A book recommended beside another one (ebook/{id}/recommend).
 */
public class BookDetailRecommendBooksEntity {
    private long ebookId;
    private String name;
    private String author;
    private String imageUrl;
    private String format;

    public BookDetailRecommendBooksEntity() {
    }

    public BookDetailRecommendBooksEntity(long ebookId, String name, String author, String imageUrl, String format) {
        this.ebookId = ebookId;
        this.name = name;
        this.author = author;
        this.imageUrl = imageUrl;
        this.format = format;
    }

    public long getEbookId() {
        return ebookId;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getFormat() {
        return format;
    }
}
