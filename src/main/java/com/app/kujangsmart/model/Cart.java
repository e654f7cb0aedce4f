package com.app.kujangsmart.model;

/**
 * A line of the local cart (DatabaseHandler): a product of one kios, its amount and its price and
 * weight per item.
 */
public class Cart {
    public Long product_id;
    public String product_name;
    /**
     * A line's price is amount times price_item.
     */
    public Integer amount;
    public Double price_item;
    public String id_kios;
    // weight of one item, in grams
    public Integer gram;
}
