package com.weltetia.app.reader.data.entity.pay;

import java.util.List;

/**
 * A pay page's "finishPayBook" call: the products paid for, under "parameter".
 */
public class FinishPayEntity {
    private List<ParameterBean> parameter;

    public List<ParameterBean> getParameter() {
        return parameter;
    }

    public static class ParameterBean {
        private long productId;

        public long getProductId() {
            return productId;
        }
    }
}
