package com.weltetia.app.reader.data.entity.bookstore;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The search bar's hint words and the searches everybody makes.
 */
public class SearchRecommendEntity {
    @SerializedName("result_code")
    private int resultCode;
    private String message;
    private DataBean data;

    public int getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<SearchBarItemBean> searchBarItem;
        private List<SearchRecommendsBean> searchRecommends;

        public List<SearchBarItemBean> getSearchBarItem() {
            return searchBarItem;
        }

        public List<SearchRecommendsBean> getSearchRecommends() {
            return searchRecommends;
        }

        public static class SearchBarItemBean {
            private String name;
            private int jumpType;
            private String jumpParam;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getJumpType() {
                return jumpType;
            }

            public void setJumpType(int jumpType) {
                this.jumpType = jumpType;
            }

            public String getJumpParam() {
                return jumpParam;
            }

            public void setJumpParam(String jumpParam) {
                this.jumpParam = jumpParam;
            }
        }

        public static class SearchRecommendsBean {
            private String name;
            private int jumpType;
            private String jumpParam;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getJumpType() {
                return jumpType;
            }

            public void setJumpType(int jumpType) {
                this.jumpType = jumpType;
            }

            public String getJumpParam() {
                return jumpParam;
            }

            public void setJumpParam(String jumpParam) {
                this.jumpParam = jumpParam;
            }
        }
    }
}
