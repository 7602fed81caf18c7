package com.jd.app.reader.tob.recommend.model;

import java.util.List;

/**
 * The team's recommendation columns, each with what it says of the book being recommended.
 */
public class ColumnsBean {
    private int result_code;
    private String message;
    private List<Data> data;

    public int getResult_code() {
        return result_code;
    }

    public String getMessage() {
        return message;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private long column_id;
        private String column_name;
        private int added_books;
        private String remarks;
        /** 0 open, 1 recommended by another user, 2 by this user, 3 full. */
        private int info_status;
        private String info;
        /** The book's entry in the column, when this user recommended it there. */
        private long column_book_id;

        public long getColumn_id() {
            return column_id;
        }

        public String getColumn_name() {
            return column_name;
        }

        public int getAdded_books() {
            return added_books;
        }

        public String getRemarks() {
            return remarks;
        }

        public int getInfo_status() {
            return info_status;
        }

        public String getInfo() {
            return info;
        }

        public long getColumn_book_id() {
            return column_book_id;
        }
    }
}
