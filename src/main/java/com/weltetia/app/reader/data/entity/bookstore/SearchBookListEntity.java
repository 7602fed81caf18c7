package com.weltetia.app.reader.data.entity.bookstore;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * One page of search results for searchKey.
 */
public class SearchBookListEntity {
    @SerializedName("result_code")
    private int resultCode;
    private String searchKey;
    private Data data;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private int currentPage;
        private int pageSize;
        private int totalCount;
        private List<SearchBookListInfoEntity> productSearchInfos;

        public void setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public List<SearchBookListInfoEntity> getProductSearchInfos() {
            return productSearchInfos;
        }

        public void setProductSearchInfos(List<SearchBookListInfoEntity> productSearchInfos) {
            this.productSearchInfos = productSearchInfos;
        }
    }
}
