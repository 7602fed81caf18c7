/*
 * Turns a cart response from the server into a flat display list: each suit adds a header row
 * (type 1 carrying its promotion, or type 2 with none), followed by one type-0 row per product.
 * Product ids stored in shared preferences as checked are kept only if the product is still in the
 * response, and the pruned set is written back. A static product count is recomputed from the
 * type-0 rows. Each time that count is set, a ShoppingCarAmountEvent is posted on EventBus, so the
 * cart actions call setProductCount to notify listeners and read getProductCount to reuse the
 * cached value.
 */
package com.jd.app.reader.pay.shoppingcart;

import com.jd.app.reader.pay.entity.ShoppingCartEntity;
import com.jd.app.reader.pay.entity.ShoppingCartItemEntity;
import com.jd.app.reader.pay.entity.ShoppingCartServerEntity;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.event.ShoppingCarAmountEvent;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class ShoppingCartHelper {

    /**
     * -1 means the count is not yet known; GetShoppingCartAmountAction reuses the cached value
     * only when it is above zero, so both -1 and 0 lead to a network fetch there.
     */
    private static int productCount=-1;

    public void fillCart(ShoppingCartEntity cartEntity, ShoppingCartServerEntity shoppingCartServerEntity) {

        // Checked ids from earlier calls; they only decide which products in this response start
        // checked.
        Set<String> checkedProductIds = SpUtils.getStringSet(BaseApplication.getJDApplication(),
                SpKey.SHOPPING_CART_CHECKED_SET, new HashSet<>());
        // A fresh set is filled instead of editing the stored one, so ids of products no longer in
        // the cart drop out.
        HashSet<String> shoppingCarListChecked = new HashSet<>();
        List<ShoppingCartItemEntity> shoppingCartList = new ArrayList<>();
        ShoppingCartItemEntity shoppingCartItemEntity;
        // Running product total, passed into addSuitItems and taken back from its return value for
        // each suit.
        int productNum = 0;
        // If the response, its data or its suit list is null, the cart gets an empty list, an
        // empty checked set and a count of 0, and the empty set is saved, which clears every
        // stored checked id.
        if (null != shoppingCartServerEntity && null != shoppingCartServerEntity.getData() && shoppingCartServerEntity.getData().getSuitList() != null) {

            for (ShoppingCartServerEntity.DataBean.SuitListBean suitListBean : shoppingCartServerEntity.getData().getSuitList()) {

                // Both branches add one header row before the suit's products; only the promotion
                // row carries a promotion bean.
                if (suitListBean.isIsSuitPromotion()) {
                    shoppingCartItemEntity = new ShoppingCartItemEntity();
                    shoppingCartItemEntity.setItemType(1);
                    shoppingCartItemEntity.setPromotionBean(suitListBean.getPromotion());
                    shoppingCartList.add(shoppingCartItemEntity);
                    productNum = addSuitItems(suitListBean, shoppingCartList, checkedProductIds, shoppingCarListChecked, productNum);
                } else {
                    shoppingCartItemEntity = new ShoppingCartItemEntity();
                    shoppingCartItemEntity.setItemType(2);
                    shoppingCartList.add(shoppingCartItemEntity);
                    productNum = addSuitItems(suitListBean, shoppingCartList, checkedProductIds, shoppingCarListChecked, productNum);
                }
            }
            // VIP tips are copied only when a suit list is present, so a null list leaves them
            // unset.
            cartEntity.setShowVipTips(shoppingCartServerEntity.getData().isShowVipTips());
            cartEntity.setVipTips(shoppingCartServerEntity.getData().getVipTips());
        }
        cartEntity.setList(shoppingCartList);
        cartEntity.setCheckedSet(shoppingCarListChecked);
        cartEntity.setProductNum(productNum);

        // Saves the pruned set; for example, stored {"1","2"} and a response holding products 2
        // and 3 saves {"2"}.
        SpUtils.putStringSet(BaseApplication.getJDApplication(), SpKey.SHOPPING_CART_CHECKED_SET, shoppingCarListChecked);
        // Counts the type-0 rows again, which gives the same number as productNum, and broadcasts
        // it.
        updateProductCount(cartEntity);
    }

    /**
     * Appends a type-0 row for each product of the suit and returns productNum raised by one per
     * product. A product id goes into checkedSet only if it was already among the stored ids. A
     * null product list adds nothing and returns productNum unchanged.
     */
    private int addSuitItems(ShoppingCartServerEntity.DataBean.SuitListBean suitListBean, List<ShoppingCartItemEntity> shoppingCartList,
                             Set<String> checkedProductIds, Set<String> checkedSet, int productNum) {
        ShoppingCartItemEntity shoppingCartItemEntity;
        List<ShoppingCartServerEntity.DataBean.SuitListBean.ProductListBean> productListBeanList = suitListBean.getProductList();
        if (productListBeanList != null) {
            for (ShoppingCartServerEntity.DataBean.SuitListBean.ProductListBean productListBean : productListBeanList) {
                shoppingCartItemEntity = new ShoppingCartItemEntity();
                shoppingCartItemEntity.setItemType(0);
                shoppingCartItemEntity.setProductListBean(productListBean);
                // Ids are compared as strings because the stored set holds String.valueOf of each
                // id, so an id of 123 matches "123".
                if (checkedProductIds.contains(String.valueOf(productListBean.getProductId())))
                    checkedSet.add(String.valueOf(productListBean.getProductId()));
                productNum++;
                shoppingCartList.add(shoppingCartItemEntity);
            }
        }
        return productNum;
    }

    /**
     * Counts only type-0 (product) rows and skips header rows; a null entity or list leaves the
     * count and the event untouched.
     */
    private void updateProductCount(ShoppingCartEntity cartEntity) {
        if (null != cartEntity && null != cartEntity.getList()) {
            int totalProduct = 0;
            for (ShoppingCartItemEntity itemEntity : cartEntity.getList()) {
                if (itemEntity.getItemType() == 0) {
                    totalProduct++;
                }
            }
            setProductCount(totalProduct);
        }
    }

    public static int getProductCount() {
        return productCount;
    }

    /**
     * Posts an event on every call, even when the value is unchanged, which lets callers
     * re-broadcast the cached count.
     */
    public static void setProductCount(int productCount) {
        ShoppingCartHelper.productCount = productCount;
        ShoppingCarAmountEvent shoppingCarAmountEvent = new ShoppingCarAmountEvent(productCount);
        EventBus.getDefault().post(shoppingCarAmountEvent);
    }
}
