package com.jd.app.reader.bookstore.entity;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * One page of a ranking's books, in rank order.
 */
public class BSRankingBookListEntity {
    @SerializedName("result_code")
    private int resultCode;
    private List<BSSecoundSortListInfoEntity> data;

    public int getResultCode() {
        return resultCode;
    }

    public List<BSSecoundSortListInfoEntity> getData() {
        return data;
    }
}
