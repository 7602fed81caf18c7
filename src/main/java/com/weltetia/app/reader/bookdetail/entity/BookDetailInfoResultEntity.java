package com.weltetia.app.reader.bookdetail.entity;

import com.weltetia.app.reader.data.entity.user.BaseEntity;

/**
 * The answer of the detail API: the book's detail under data.
 */
public class BookDetailInfoResultEntity extends BaseEntity {
    private BookDetailInfoEntity data;

    public BookDetailInfoEntity getData() {
        return data;
    }
}
