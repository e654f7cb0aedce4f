/*
 * Holds a city's name and id as text, set through setters and read through getters with no checks.
 */
package com.app.kujangsmart.model;

/**
 * A city of the shop's city list (app_wilayah.php).
 */
public class Wilayah {
    private String nama_kota;
    private String idkota;

    public String getNama_kota() {
        return nama_kota;
    }

    public void setNama_kota(String nama_kota) {
        this.nama_kota = nama_kota;
    }

    public String getIdkota() {
        return idkota;
    }

    public void setIdkota(String idkota) {
        this.idkota = idkota;
    }
}
