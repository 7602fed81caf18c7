package com.jd.app.reader.bookstore.entity;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * One page of a category's books.
 */
public class BSSecoundSortListEntity {
    @SerializedName("result_code")
    private int resultCode;
    private Data data;

    public int getResultCode() {
        return resultCode;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private int currentPage;
        private int totalPage;
        private int total;
        private List<BSSecoundSortListInfoEntity> items;

        public int getTotalPage() {
            return totalPage;
        }

        public List<BSSecoundSortListInfoEntity> getItems() {
            return items;
        }

        public void setItems(List<BSSecoundSortListInfoEntity> items) {
            this.items = items;
        }
    }
}
