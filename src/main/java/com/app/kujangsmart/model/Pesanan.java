/*
 * Mutable order record that holds every value as a String, amounts and quantities included, each
 * behind a private field with a plain getter and setter pair. No accessor validates, trims, parses
 * or derives anything, so each field keeps exactly what was last set and is null by default.
 * Unlike most sibling models, it does not implement Serializable.
 */
package com.app.kujangsmart.model;

public class Pesanan {

    /**
     * Every field is a String, so callers must parse totals, quantities and fees before doing
     * arithmetic; non-numeric text only fails at that point.
     */
    private String no_pemesanan;
    private String tgl_pemesanan;
    private String id_customer;
    private String id_kios;
    /**
     * jml_bayar and total_bayar are independent; neither setter recalculates the other or adds
     * ongkir.
     */
    private String jml_bayar;
    private String total_bayar;
    private String ongkir;
    /**
     * status is separate from statuspembayaran below; setting one never changes the other.
     */
    private String status;
    private String no_resi;
    private String bank_tujuan;
    private String nomor_rekening;
    private String nama_pemilik_rekening;
    private String namacust;
    private String kontak;
    private String alamat;

    /**
     * Nothing here computes total_harga from qty and harga, so whoever sets them keeps them
     * consistent; for example, setting qty "2" and harga "15000" leaves total_harga null until it
     * is set on its own.
     */
    private String id_produk;
    private String qty;
    private String harga;
    private String total_harga;
    private String itemproduk;
    private String url_itemproduk;
    private String kurir;
    private String statuspembayaran;
    /**
     * iscod is a String, not a Boolean, so callers compare its text rather than test a flag.
     */
    private String iscod;
    private String ongkiretd;
    private String ongkirdeskripsi;

    private String service;

    private String keterangan;

    /**
     * Returns null until setKeterangan is called.
     */
    public String getKeterangan() {
        return keterangan;
    }

    /**
     * Stores the reference as given; an empty string and null are both kept as they are.
     */
    public void setKeterangan(String keterangan) {
        this.keterangan = keterangan;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getOngkirdeskripsi() {
        return ongkirdeskripsi;
    }

    public void setOngkirdeskripsi(String ongkirdeskripsi) {
        this.ongkirdeskripsi = ongkirdeskripsi;
    }

    public String getOngkiretd() {
        return ongkiretd;
    }

    public void setOngkiretd(String ongkiretd) {
        this.ongkiretd = ongkiretd;
    }

    public String getIscod() {
        return iscod;
    }

    public void setIscod(String iscod) {
        this.iscod = iscod;
    }

    public String getStatuspembayaran() {
        return statuspembayaran;
    }

    public void setStatuspembayaran(String statuspembayaran) {
        this.statuspembayaran = statuspembayaran;
    }

    public String getKurir() {
        return kurir;
    }

    public void setKurir(String kurir) {
        this.kurir = kurir;
    }

    public String getNama_pemilik_rekening() {
        return nama_pemilik_rekening;
    }

    public void setNama_pemilik_rekening(String nama_pemilik_rekening) {
        this.nama_pemilik_rekening = nama_pemilik_rekening;
    }

    public String getNomor_rekening() {
        return nomor_rekening;
    }

    public void setNomor_rekening(String nomor_rekening) {
        this.nomor_rekening = nomor_rekening;
    }

    public String getBank_tujuan() {
        return bank_tujuan;
    }

    public void setBank_tujuan(String bank_tujuan) {
        this.bank_tujuan = bank_tujuan;
    }

    public String getNo_resi() {
        return no_resi;
    }

    public void setNo_resi(String no_resi) {
        this.no_resi = no_resi;
    }

    public String getKontak() {
        return kontak;
    }

    public void setKontak(String kontak) {
        this.kontak = kontak;
    }

    public String getAlamat() {
        return alamat;
    }

    public void setAlamat(String alamat) {
        this.alamat = alamat;
    }

    public String getNamacust() {
        return namacust;
    }

    public void setNamacust(String namacust) {
        this.namacust = namacust;
    }

    /**
     * No field acts as a key inside this class; equals and hashCode are inherited, so two orders
     * with the same no_pemesanan are still distinct objects.
     */
    public String getNo_pemesanan() {
        return no_pemesanan;
    }

    public void setNo_pemesanan(String no_pemesanan) {
        this.no_pemesanan = no_pemesanan;
    }

    public String getTgl_pemesanan() {
        return tgl_pemesanan;
    }

    public void setTgl_pemesanan(String tgl_pemesanan) {
        this.tgl_pemesanan = tgl_pemesanan;
    }

    public String getId_customer() {
        return id_customer;
    }

    public void setId_customer(String id_customer) {
        this.id_customer = id_customer;
    }

    public String getId_kios() {
        return id_kios;
    }

    public void setId_kios(String id_kios) {
        this.id_kios = id_kios;
    }

    public String getJml_bayar() {
        return jml_bayar;
    }

    public void setJml_bayar(String jml_bayar) {
        this.jml_bayar = jml_bayar;
    }

    public String getTotal_bayar() {
        return total_bayar;
    }

    public void setTotal_bayar(String total_bayar) {
        this.total_bayar = total_bayar;
    }

    public String getOngkir() {
        return ongkir;
    }

    /**
     * ongkir is stored beside ongkiretd and ongkirdeskripsi with no link among the three.
     */
    public void setOngkir(String ongkir) {
        this.ongkir = ongkir;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getId_produk() {
        return id_produk;
    }

    public void setId_produk(String id_produk) {
        this.id_produk = id_produk;
    }

    public String getQty() {
        return qty;
    }

    /**
     * Accepts any string, including "0", negative or non-numeric text; no range check is made.
     */
    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getHarga() {
        return harga;
    }

    public void setHarga(String harga) {
        this.harga = harga;
    }

    public String getTotal_harga() {
        return total_harga;
    }

    public void setTotal_harga(String total_harga) {
        this.total_harga = total_harga;
    }

    public String getItemproduk() {
        return itemproduk;
    }

    public void setItemproduk(String itemproduk) {
        this.itemproduk = itemproduk;
    }

    public String getUrl_itemproduk() {
        return url_itemproduk;
    }

    /**
     * Stores the reference with no side effects, like every other setter here.
     */
    public void setUrl_itemproduk(String url_itemproduk) {
        this.url_itemproduk = url_itemproduk;
    }
}
