/*
 * Holds a detailed item record of fourteen String fields behind getters and setters. They fall
 * into fields prefixed ProdukDetail, the ProdukId and ProdukNamaItem pair, and three lowercase
 * fields. No method relates one group to another, so the class only carries whatever values a
 * caller assigns, each starting as null.
 */
package com.ixralix;

public class DataRowProdukDetail {
    private String ProdukDetailId;
    private String ProdukDetailNamaItem;
    private String ProdukDetailKeterangan;
    private String ProdukDetailUrlItemProduk;
    /**
     * ProdukId and ProdukNamaItem sit beside the ProdukDetail fields but are set on their own.
     * Changing ProdukId does not refresh ProdukNamaItem, so the two can disagree unless the caller
     * sets both.
     */
    private String ProdukId;
    private String ProdukNamaItem;
    private String ProdukDetailKemasan;
    private String ProdukDetailKegunaan;
    private String ProdukDetailSpesifikasi;
    /**
     * Stored as text, so this class does not interpret any unit or number inside it.
     */
    private String ProdukDetailBobotBarang;
    private String ProdukDetailUrlPdfDocument;

    private String idprodukkios;
    /**
     * harga and stok are Strings, so any arithmetic on them needs a conversion by the caller. A
     * non-numeric value is accepted here without error.
     */
    private String harga;
    private String stok;

    /**
     * The explicit empty constructor leaves every field null, the same result the implicit one
     * would give, and provides a public no-argument constructor.
     */
    public DataRowProdukDetail() { }

    public String getIdprodukkios() {
        return idprodukkios;
    }

    public void setIdprodukkios(String idprodukkios) {
        this.idprodukkios = idprodukkios;
    }

    public String getHarga() {
        return harga;
    }

    public void setHarga(String harga) {
        this.harga = harga;
    }

    public String getStok() {
        return stok;
    }

    public void setStok(String stok) {
        this.stok = stok;
    }

    /**
     * Returns the stored string as is, or null when it was never set. Nothing checks that it names
     * a reachable document.
     */
    public String getProdukDetailUrlPdfDocument() {
        return ProdukDetailUrlPdfDocument;
    }

    public void setProdukDetailUrlPdfDocument(String produkDetailUrlPdfDocument) {
        this.ProdukDetailUrlPdfDocument = produkDetailUrlPdfDocument;
    }

    public String getProdukDetailBobotBarang() {
        return ProdukDetailBobotBarang;
    }

    public void setProdukDetailBobotBarang(String produkDetailBobotBarang) {
        this.ProdukDetailBobotBarang = produkDetailBobotBarang;
    }

    public String getProdukDetailSpesifikasi() {
        return ProdukDetailSpesifikasi;
    }

    public void setProdukDetailSpesifikasi(String produkDetailSpesifikasi) {
        this.ProdukDetailSpesifikasi = produkDetailSpesifikasi;
    }

    public String getProdukDetailKegunaan() {
        return ProdukDetailKegunaan;
    }

    public void setProdukDetailKegunaan(String produkDetailKegunaan) {
        this.ProdukDetailKegunaan = produkDetailKegunaan;
    }

    public String getProdukDetailKemasan() {
        return ProdukDetailKemasan;
    }

    public void setProdukDetailKemasan(String produkDetailKemasan) {
        this.ProdukDetailKemasan = produkDetailKemasan;
    }

    public String getProdukDetailId() {
        return ProdukDetailId;
    }

    public void setProdukDetailId(String produkDetailId) {
        this.ProdukDetailId = produkDetailId;
    }

    public String getProdukDetailNamaItem() {
        return ProdukDetailNamaItem;
    }

    public void setProdukDetailNamaItem(String produkDetailNamaItem) {
        this.ProdukDetailNamaItem = produkDetailNamaItem;
    }

    public String getProdukDetailKeterangan() {
        return ProdukDetailKeterangan;
    }

    public void setProdukDetailKeterangan(String produkDetailKeterangan) {
        this.ProdukDetailKeterangan = produkDetailKeterangan;
    }

    public String getProdukDetailUrlItemProduk() {
        return ProdukDetailUrlItemProduk;
    }

    public void setProdukDetailUrlItemProduk(String produkDetailUrlItemProduk) {
        this.ProdukDetailUrlItemProduk = produkDetailUrlItemProduk;
    }

    public String getProdukId() {
        return ProdukId;
    }

    public void setProdukId(String produkId) {
        this.ProdukId = produkId;
    }

    public String getProdukNamaItem() {
        return ProdukNamaItem;
    }

    public void setProdukNamaItem(String produkNamaItem) {
        this.ProdukNamaItem = produkNamaItem;
    }

}
