package com.app.kujangsmart.model;

import java.io.Serializable;

/**
 * A placed order: the id and the code the server gave it.
 */
public class Order implements Serializable {
    public Long id;
    public String code;
    /**
     * Kept as the text the server sends, unparsed.
     */
    public String total_fees;

    public Order(Long id, String code, String total_fees) {
        this.id = id;
        this.code = code;
        this.total_fees = total_fees;
    }
}
