package com.jd.app.reader.pay.entity;

import com.weltetia.app.reader.data.entity.user.BaseEntity;

import java.util.List;

/**
 * The answer of an order's pay commit: where to pay (payUrl) or the page after a done payment
 * (successUrl), and the products paid for.
 */
public class PayDoneEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String payUrl;
        private String successUrl;
        private List<ProductListBean> productList;

        public String getPayUrl() {
            return payUrl;
        }

        public String getSuccessUrl() {
            return successUrl;
        }

        public List<ProductListBean> getProductList() {
            return productList;
        }

        public static class ProductListBean {
            private long productId;

            public long getProductId() {
                return productId;
            }
        }
    }
}
