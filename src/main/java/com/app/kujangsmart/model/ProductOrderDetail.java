/*
 * Serializable order line; both timestamps are set to the current epoch milliseconds when an
 * instance is created, through either constructor.
 */
package com.app.kujangsmart.model;

import java.io.Serializable;

public class ProductOrderDetail implements Serializable {
    public Long product_id;
    public String product_name;
    public Integer amount;
    public Double price_item;
    public String id_kios;
    public Long created_at = System.currentTimeMillis();
    public Long last_update = System.currentTimeMillis();
    public ProductOrderDetail() {
    }
    /**
     * Copies the five arguments into fields; the timestamps keep their initializer values, and
     * nulls are stored unchecked.
     */
    public ProductOrderDetail(Long _product_id, String _product_name, Integer _amount, Double _price, String _id_kios) {
        product_id = _product_id;
        product_name = _product_name;
        amount = _amount;
        price_item = _price;
        id_kios = _id_kios;
    }


}
