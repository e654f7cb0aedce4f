/*
 * Serializable settings record; shipping starts as an empty list and the boxed fields start as
 * null.
 */
package com.app.kujangsmart.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Info implements Serializable {
    public String currency;
    public Boolean active;
    public Double tax;
    public List<String> shipping = new ArrayList<>();
}
