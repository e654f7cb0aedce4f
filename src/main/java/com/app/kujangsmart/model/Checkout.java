package com.app.kujangsmart.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The order the checkout sends (API.submitProductOrder): its head and its lines.
 */
public class Checkout implements Serializable {
    public ProductOrder product_order;
    /**
     * Starts empty, so callers add lines without creating the list.
     */
    public List<ProductOrderDetail> product_order_detail = new ArrayList<>();
}
