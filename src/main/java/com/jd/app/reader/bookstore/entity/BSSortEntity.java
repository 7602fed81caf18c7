package com.jd.app.reader.bookstore.entity;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The category tree and its version (the client caches it until the version changes).
 */
public class BSSortEntity {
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
        private String version;
        private List<BSOneSortEntity> categoryList;

        public String getVersion() {
            return version;
        }

        public List<BSOneSortEntity> getCategoryList() {
            return categoryList;
        }
    }
}
