package com.weltetia.app.reader.data.entity.bookstore;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * What a typed word suggests: an author, a publisher, a category and books.
 */
public class BSSearchSuggestListEntity {
    @SerializedName("result_code")
    private int resultCode;
    private Data data;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String author;
        private String authorUrl;
        private String publishing;
        private String publishingUrl;
        private int categoryId;
        private String categoryName;
        private int level;
        private int categoryType;
        private List<BSSearchSuggestSortInfoEntity> subCategories;
        private List<BSSearchSuggestInfoEntity> productInfos;

        public String getAuthor() {
            return author;
        }

        public String getAuthorUrl() {
            return authorUrl;
        }

        public String getPublishing() {
            return publishing;
        }

        public String getPublishingUrl() {
            return publishingUrl;
        }

        public int getCategoryId() {
            return categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getCategoryType() {
            return categoryType;
        }

        public List<BSSearchSuggestSortInfoEntity> getSubCategories() {
            return subCategories;
        }

        public List<BSSearchSuggestInfoEntity> getProductInfos() {
            return productInfos;
        }
    }
}
