/*
 * Serializable buyer record of four public strings, each null until assigned.
 */
package com.app.kujangsmart.model;

import java.io.Serializable;

public class BuyerProfile implements Serializable {
    public String name;
    public String email;
    public String address;
    public String phone;
}
