/*
 * Mutable record of seven String values behind private fields with plain getter and setter pairs.
 * Nothing is validated, parsed or derived, each field is null until set, and the class does not
 * implement Serializable.
 */
package com.app.kujangsmart.model;

public class StatusPembayaran {

    private String status;
    private String no_pemesanan;
    /**
     * tgl_transfer is kept as text with no format check.
     */
    private String tgl_transfer;
    private String nama_bank;
    /**
     * jumlah_dana is a String, so callers parse it before any arithmetic and handle non-numeric
     * text themselves.
     */
    private String jumlah_dana;
    private String nama_rekening;
    private String url_img;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNo_pemesanan() {
        return no_pemesanan;
    }

    public void setNo_pemesanan(String no_pemesanan) {
        this.no_pemesanan = no_pemesanan;
    }

    public String getTgl_transfer() {
        return tgl_transfer;
    }

    public void setTgl_transfer(String tgl_transfer) {
        this.tgl_transfer = tgl_transfer;
    }

    public String getNama_bank() {
        return nama_bank;
    }

    public void setNama_bank(String nama_bank) {
        this.nama_bank = nama_bank;
    }

    public String getJumlah_dana() {
        return jumlah_dana;
    }

    public void setJumlah_dana(String jumlah_dana) {
        this.jumlah_dana = jumlah_dana;
    }

    public String getNama_rekening() {
        return nama_rekening;
    }

    public void setNama_rekening(String nama_rekening) {
        this.nama_rekening = nama_rekening;
    }

    public String getUrl_img() {
        return url_img;
    }

    public void setUrl_img(String url_img) {
        this.url_img = url_img;
    }
}
