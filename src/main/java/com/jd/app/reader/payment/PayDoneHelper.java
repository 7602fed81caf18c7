/*
 * Turns a completed payment into add-to-bookshelf requests. collectProductIds pulls the product
 * ids from the pay-done data. sendPayDoneProducts dispatches one JoinEBookToBookShelfEvent per id
 * through RequestDispatcher, and sendNetnovelPayDone sends the same event for a single web-novel
 * ebook id.
 */
package com.jd.app.reader.payment;

import com.jd.app.reader.pay.entity.NetnovelPayDoneEntity;
import com.jd.app.reader.pay.entity.PayDoneEntity;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.request.bookshelf.JoinEBookToBookShelfEvent;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * PayDone 接口扩展帮助类
 */

public class PayDoneHelper {


    /**
     * 获得 paydone.data 里productList的productId
     */
    public static List<Long> collectProductIds(PayDoneEntity.DataBean data) {
        List<Long> productIds=new ArrayList<>();

        // Null data or a null product list gives an empty list, never null, so callers can loop
        // without checks.
        if(data!=null&&data.getProductList()!=null)
        {
            for (PayDoneEntity.DataBean.ProductListBean productList : data.getProductList()) {
                productIds.add(Long.valueOf(productList.getProductId()));
            }
        }
        return productIds;
    }


    /**
     * 添加购买成功的书籍到书架
     */
    public static void sendPayDoneProducts(PayDoneEntity.DataBean data) {
        List<Long> productIds= PayDoneHelper.collectProductIds(data);
        if(productIds!=null&&productIds.size()>0) {
            // Ids are dispatched in list order, and a repeated product id sends a repeated event.
            for (Long productId : productIds) {
                RequestDispatcher.dispatch(new JoinEBookToBookShelfEvent(productId));
            }
        }
    }


    /**
     * 添加网文购买成功的书籍到书架
     */
    public static void sendNetnovelPayDone(NetnovelPayDoneEntity entity){
        if (entity!=null){
           long ebookId= entity.geteBookId();
           // A null entity, or an ebook id of 0 or less, sends nothing.
           if (ebookId>0){
               RequestDispatcher.dispatch(new JoinEBookToBookShelfEvent(ebookId));
           }
        }
    }
}
