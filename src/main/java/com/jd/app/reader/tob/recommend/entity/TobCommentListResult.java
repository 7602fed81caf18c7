package com.jd.app.reader.tob.recommend.entity;

import java.util.List;

/**
 * A page of the team's book comments.
 */
public class TobCommentListResult extends TobResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<TobCommentInfoEntity> items;
        private int total;

        public List<TobCommentInfoEntity> getItems() {
            return items;
        }

        public int getTotal() {
            return total;
        }
    }
}
