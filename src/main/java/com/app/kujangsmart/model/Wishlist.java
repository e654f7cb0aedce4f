/*
 * Serializable wishlist record; created_at defaults to 0L.
 */
package com.app.kujangsmart.model;

import java.io.Serializable;

public class Wishlist implements Serializable {
    public Long product_id;
    public String name;
    public String image;
    public Long created_at = 0L;

    public Wishlist()
    {

    }

    /**
     * Takes a primitive long id, which is autoboxed into product_id; created_at may be passed as
     * null, which replaces the 0L default.
     */
    public Wishlist(long _product_id, String _name,String _image, Long _created_at)
    {
        product_id = _product_id;
        name = _name;
        image = _image;
        created_at = _created_at;
    }
}
