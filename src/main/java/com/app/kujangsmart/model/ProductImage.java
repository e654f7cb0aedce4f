/*
 * Serializable image record that links a name to product_id by plain value.
 */
package com.app.kujangsmart.model;

import java.io.Serializable;

public class ProductImage implements Serializable {
    public String name;
    public Long product_id;
}
