package com.weltetia.app.reader.data.entity.pay;

import com.weltetia.app.reader.data.entity.user.BaseEntity;

import java.util.List;

/**
 * The chapter pay detail of a net novel: the balance, the auto-buy setting and one pack per asked
 * chapter count, each with its chapters and price.
 */
public class NetnovelPayServerEntity extends BaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private boolean autoBuy;
        private int voucher;
        private int yuedou;
        private List<PayDetailList> payDetailList;

        public boolean isAutoBuy() {
            return autoBuy;
        }

        public int getVoucher() {
            return voucher;
        }

        public int getYuedou() {
            return yuedou;
        }

        public List<PayDetailList> getPayDetailList() {
            return payDetailList;
        }

        public static class PayDetailList {
            private int count;
            private String jdPrice;
            private List<String> chapterIds;

            public int getCount() {
                return count;
            }

            public String getJdPrice() {
                return jdPrice;
            }

            public List<String> getChapterIds() {
                return chapterIds;
            }
        }
    }
}
