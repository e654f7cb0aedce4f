/*
 * Holds one courier service as four text values, and cost and etd stay text to match the text
 * ongkir fields of ProductOrder.
 */
package com.app.kujangsmart.model;

/**
 * A service of a courier with its cost for the cart (app_ongkos_kirim.php).
 */
public class ServiceCourier {
    private String service;
    private String description;
    /**
     * Stored as text, not a number, so any arithmetic needs parsing first.
     */
    private String cost;
    private String etd;

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getEtd() {
        return etd;
    }

    public void setEtd(String etd) {
        this.etd = etd;
    }
}
