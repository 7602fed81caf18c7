package com.jd.app.reader.bookstore.entity;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The ranking pages: each type with its rankings and category filters.
 */
public class BSRankingEntity {
    @SerializedName("result_code")
    private int resultCode;
    private List<Data> data;

    public int getResultCode() {
        return resultCode;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private int type;
        private String name;
        private List<BSRankingNameEntity> rankList;
        private List<BSSecoundSortEntity> categoryList;

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public List<BSRankingNameEntity> getRankList() {
            return rankList;
        }

        public List<BSSecoundSortEntity> getCategoryList() {
            return categoryList;
        }
    }
}
