/*
 * Collects product ids from a finished payment and dispatches one JoinEBookToBookShelfEvent per id
 * through RequestDispatcher, in the order the payment lists them.
 */
package com.jd.app.reader.webview.util;

import com.weltetia.app.reader.data.entity.pay.FinishPayEntity;
import com.weltetia.app.reader.router.request.bookshelf.JoinEBookToBookShelfEvent;
import com.weltetia.app.reader.router.data.RequestDispatcher;

import java.util.ArrayList;
import java.util.List;

public class PayProductUtils {

    /**
     * 获取支付返回的所有商品id
     * @return  List<Long>
     */
    public static List<Long> getProductIds(FinishPayEntity entity) {
        // Returns an empty list, not null, when the entity or its parameter list is null.
        List<Long> productIdList = new ArrayList<>();
        List<FinishPayEntity.ParameterBean> parameterList;

        if (entity != null
                && entity.getParameter() != null) {
            parameterList = entity.getParameter();
            for (FinishPayEntity.ParameterBean bean: parameterList) {
                productIdList.add(bean.getProductId());
            }
        }
        return productIdList;
    }

    /**
     * 为每个支付的商品分发加入书架事件
     */
    public static void reportProducts(FinishPayEntity entity) {
        List<Long> productIdList = getProductIds(entity);

        if (productIdList != null && productIdList.size() > 0) {
            for (long productId: productIdList) {
                // Duplicates are kept, so a product listed twice in the payment is dispatched
                // twice.
                RequestDispatcher.dispatch(new JoinEBookToBookShelfEvent(productId));
            }
        }
    }
}
