/*
 * Request to change stored fields of a book named by bookName, carrying a FieldUpdate that holds
 * an optional boxed boolean and an optional boxed int.
 */
package com.weltetia.app.reader.router.request.bookshelf;

import com.weltetia.app.reader.router.data.DataRequest;

public class UpdateBookFieldEvent extends DataRequest {
    private String bookName;
    private Long sortOrder;
    private FieldUpdate update;

    public UpdateBookFieldEvent(String bookName, FieldUpdate update) {
        this.bookName = bookName;
        this.update = update;
    }

    public String getBookName() {
        return bookName;
    }

    public Long getSortOrder() {
        return sortOrder;
    }

    public FieldUpdate getUpdate() {
        return update;
    }

    @Override
    public String getTag() {
        return "/bookshelf/UpdateBookFieldEvent";
    }

    /**
     * Each field stays null until its setter runs, so a reader can tell an unset value from false
     * or 0. The setters return this, so calls can be chained, as in new
     * FieldUpdate().setBoolField(true).setIntField(3).
     */
    public static class FieldUpdate {
        private Boolean boolField;
        private Integer intField;

        public Integer getIntField() {
            return this.intField;
        }

        public Boolean getBoolField() {
            return this.boolField;
        }

        public FieldUpdate setBoolField(boolean value) {
            this.boolField = Boolean.valueOf(value);
            return this;
        }

        public FieldUpdate setIntField(int value) {
            this.intField = Integer.valueOf(value);
            return this;
        }
    }
}
