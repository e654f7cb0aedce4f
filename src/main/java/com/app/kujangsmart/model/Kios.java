/*
 * Holds four text values of a kios, set through setters and read through getters, with no checks
 * or conversion.
 */
package com.app.kujangsmart.model;

/**
 * A kios of the chosen city (app_kios.php).
 */
public class Kios {
    private String nama_kios;
    /**
     * Kept as text, the same form in which the cart table stores and queries id_kios.
     */
    private String id_kios;
    private String idkota;
    private String idkecamatan;

    public String getNama_kios() {
        return nama_kios;
    }

    public void setNama_kios(String nama_kios) {
        this.nama_kios = nama_kios;
    }

    public String getId_kios() {
        return id_kios;
    }

    public void setId_kios(String id_kios) {
        this.id_kios = id_kios;
    }

    public String getIdkota() {
        return idkota;
    }

    public void setIdkota(String idkota) {
        this.idkota = idkota;
    }

    public String getIdkecamatan() {
        return idkecamatan;
    }

    public void setIdkecamatan(String idkecamatan) {
        this.idkecamatan = idkecamatan;
    }
}
