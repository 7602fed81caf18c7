/*
 * Response entity that adds a single BookDetailWebFictionResultDataEntity payload to the
 * BaseEntity fields, stored and returned through plain get and set accessors.
 */
package com.weltetia.app.reader.bookdetail.entity;

import com.weltetia.app.reader.data.entity.user.BaseEntity;

public class BookDetailWebFictionResultEntity extends BaseEntity {

    /**
     * 电子书信息
     * */
    private BookDetailWebFictionResultDataEntity data;

    public BookDetailWebFictionResultDataEntity getData() {
        return data;
    }

    public void setData(BookDetailWebFictionResultDataEntity data) {
        this.data = data;
    }

}
