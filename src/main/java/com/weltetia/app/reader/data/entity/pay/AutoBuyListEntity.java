package com.weltetia.app.reader.data.entity.pay;

import com.weltetia.app.reader.data.entity.user.BaseEntity;
import java.util.List;

/** One page of the serial books with their auto-buy switch. */
public class AutoBuyListEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int totalPage;
        private List<AutoBuyBookInfoEntity> items;

        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public List<AutoBuyBookInfoEntity> getItems() {
            return items;
        }

        public void setItems(List<AutoBuyBookInfoEntity> items) {
            this.items = items;
        }
    }
}
