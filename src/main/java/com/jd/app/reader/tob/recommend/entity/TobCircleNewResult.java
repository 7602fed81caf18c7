package com.jd.app.reader.tob.recommend.entity;

import java.util.List;

/**
 * A page of the new circle, with the user's reading rank of the period.
 */
public class TobCircleNewResult extends TobResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ReadInfoBean readInfo;
        private CircleInfo circleInfo;

        public ReadInfoBean getReadInfo() {
            return readInfo;
        }

        public CircleInfo getCircleInfo() {
            return circleInfo;
        }
    }

    public static class CircleInfo {
        private List<TobCommonInfoEntity> items;
        private int total;

        public List<TobCommonInfoEntity> getItems() {
            return items;
        }

        public int getTotal() {
            return total;
        }
    }
}
