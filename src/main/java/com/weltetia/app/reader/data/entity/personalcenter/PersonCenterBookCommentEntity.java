package com.weltetia.app.reader.data.entity.personalcenter;

import com.weltetia.app.reader.data.entity.user.BaseEntity;
import java.util.List;

/** One page of book reviews (the user's own, or a book's). */
public class PersonCenterBookCommentEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int total;
        private int totalPage;
        private List<CommentsEntity> items;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public List<CommentsEntity> getItems() {
            return items;
        }

        public void setItems(List<CommentsEntity> items) {
            this.items = items;
        }
    }
}
