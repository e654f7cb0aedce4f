/*
 * Carries an order head for Gson to send as JSON. The constructor copies the buyer's contact
 * details out of a BuyerProfile and takes the shipping, kios, bank and courier choices. status,
 * total_fees and tax are left null for the caller to set.
 */
package com.app.kujangsmart.model;

import java.io.Serializable;

/**
 * The head of an order: the buyer, the shipping (courier or COD, with the chosen service and its
 * cost), the kios's bank account and the totals.
 */
public class ProductOrder implements Serializable {
    public String buyer;
    public String email;
    public String phone;
    public String address;
    public String shipping;
    public Long date_ship;
    public String comment;
    public String id_customer;
    public String id_kios;
    public String id_bank;
    /**
     * The courier service fields are text, as ServiceCourier keeps them, so the chosen service's
     * values can pass over unconverted.
     */
    public String ongkir_cost;
    public String ongkir_service;
    public String ongkir_description;
    public String ongkir_etd;
    // "1" for COD
    public String is_cod;
    // the buyer's token
    public String token;
    public String status;
    // the cart's subtotal
    public Double total_fees;
    // percent
    public Double tax;
    /**
     * Both stamps are taken in milliseconds when the object is built, each by its own clock read.
     */
    public Long created_at = System.currentTimeMillis();
    public Long last_update = System.currentTimeMillis();

    public ProductOrder(BuyerProfile buyerProfile, String shipping, Long date_ship, String comment, String id_customer,
                        String id_kios, String id_bank, String ongkir_cost, String ongkir_service,
                        String ongkir_description, String ongkir_etd, String is_cod, String token) {
        // buyerProfile must not be null, and only its name, email, phone and address are kept.
        this.buyer = buyerProfile.name;
        this.email = buyerProfile.email;
        this.phone = buyerProfile.phone;
        this.address = buyerProfile.address;
        this.shipping = shipping;
        this.date_ship = date_ship;
        this.comment = comment;
        this.id_customer = id_customer;
        this.id_kios = id_kios;
        this.id_bank = id_bank;
        this.ongkir_cost = ongkir_cost;
        this.ongkir_service = ongkir_service;
        this.ongkir_description = ongkir_description;
        this.ongkir_etd = ongkir_etd;
        this.is_cod = is_cod;
        this.token = token;
    }
}
