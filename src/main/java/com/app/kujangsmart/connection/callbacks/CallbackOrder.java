/*
 * Gson-read reply to a submitted order, where data holds the placed order.
 */
package com.app.kujangsmart.connection.callbacks;

import com.app.kujangsmart.model.Order;

import java.io.Serializable;

public class CallbackOrder implements Serializable {
    public String status = "";
    public Order data;
}
