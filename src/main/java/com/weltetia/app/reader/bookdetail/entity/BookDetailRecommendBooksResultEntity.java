/*
 * Wraps a list of BookDetailRecommendBooksEntity in a BaseEntity subclass; getData returns the
 * stored list, or null if setData was never called.
 */
package com.weltetia.app.reader.bookdetail.entity;

import com.weltetia.app.reader.data.entity.user.BaseEntity;

import java.util.List;

public class BookDetailRecommendBooksResultEntity extends BaseEntity{

    private List<BookDetailRecommendBooksEntity> data;


    public List<BookDetailRecommendBooksEntity> getData() {
        return data;
    }

    public void setData(List<BookDetailRecommendBooksEntity> data) {
        this.data = data;
    }
}
