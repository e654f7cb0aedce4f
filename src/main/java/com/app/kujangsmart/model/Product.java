/*
 * Serializable product record; categories and product_images start as empty mutable lists, and the
 * other fields start as null.
 */
package com.app.kujangsmart.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Product implements Serializable {
    public Long id;
    public Double price;
    public String name;
    public Integer draft;
    public String description;
    public String id_kios;
    public String idkecamatan;
    public String namadistributor;
    public List<Category> categories = new ArrayList<>();
    public List<ProductImage> product_images = new ArrayList<>();
    public String created_at;
    public String last_update;
    /**
     * stock is a Long and price is a Double, so both need null checks before unboxing.
     */
    public Long stock;
    public String image;
    public String status;

    public String bobot_barang;
}
