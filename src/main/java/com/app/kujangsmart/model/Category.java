/*
 * Serializable category record of public fields; boxed id and draft start null, and the timestamps
 * stay strings.
 */
package com.app.kujangsmart.model;

import java.io.Serializable;

public class Category implements Serializable {
    public Long id;
    public String name;
    public Integer draft;
    public String brief;
    public String icon;
    public String color;
    public String created_at;
    public String last_update;
}
