package com.jd.app.reader.pay.entity;

import com.weltetia.app.reader.data.entity.user.BaseEntity;

import java.util.List;

/**
 * The cart's product ids, as the cart endpoint answers an add or a count.
 */
public class ShoppingCartAmountEntity extends BaseEntity {
    private List<Long> data;

    public List<Long> getData() {
        return data;
    }
}
