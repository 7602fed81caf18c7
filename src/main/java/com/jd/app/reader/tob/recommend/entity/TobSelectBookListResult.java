package com.jd.app.reader.tob.recommend.entity;

import java.util.List;

/**
 * A page of the books a team member can comment on.
 */
public class TobSelectBookListResult extends TobResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<BookBean> items;
        private int total;

        public List<BookBean> getItems() {
            return items;
        }

        public int getTotal() {
            return total;
        }
    }

    public static class BookBean {
        private long ebookId;
        private String name;
        private String author;
        private String imageUrl;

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
    }
}
