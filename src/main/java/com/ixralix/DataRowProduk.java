/*
 * Carries four String values for one item through getters and setters only. Every field is null
 * until set, and nothing validates the values.
 */
package com.ixralix;

public class DataRowProduk {
    private String Id;
    private String NamaItem;
    private String UrlProduk;
    private String Keterangan;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        this.Id = id;
    }

    public String getNamaItem() {
        return NamaItem;
    }

    public void setNamaItem(String namaItem) {
        this.NamaItem = namaItem;
    }

    public String getUrlProduk() {
        return UrlProduk;
    }

    /**
     * Takes any string, null included, without checking its form.
     */
    public void setUrlProduk(String urlProduk) {
        this.UrlProduk = urlProduk;
    }

    public String getKeterangan() {
        return Keterangan;
    }

    public void setKeterangan(String keterangan) {
        this.Keterangan = keterangan;
    }
}
