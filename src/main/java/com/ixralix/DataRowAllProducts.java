/*
 * Mutable holder of eleven String values, each reached through its own getter and setter with no
 * validation, conversion or derived state. Every field starts null until its setter runs, and each
 * getter returns exactly the reference last stored, so an unset value comes back as null. The
 * fields are independent, so nothing keeps the id values consistent with one another or with the
 * name and URL values. A caller that needs them linked must set them together.
 */
package com.ixralix;

public class DataRowAllProducts {
    /**
     * Fields start with an uppercase letter and setter parameters start lowercase, so an
     * assignment like ProdukId = produkId reaches the field without this. Renaming a parameter to
     * match its field exactly would make the setter assign the parameter to itself.
     */
    private String ProdukId;
    private String ProdukKategori;
    private String ProdukDetailId;
    private String ProdukDetailNamaItem;
    private String ProdukDetailKeterangan;
    private String ProdukDetailBobotBarang;
    private String ProdukDetailSpesifikasi;
    private String ProdukDetailKegunaan;
    private String ProdukDetailKemasan;
    /**
     * Both URL values are kept as raw strings that nothing here checks or parses, so malformed
     * text is stored and returned unchanged.
     */
    private String ProdukDetailUrlItemProduk;
    private String ProdukDetailUrlPdfDocument;

    public String getProdukId() {
        return ProdukId;
    }

    public void setProdukId(String produkId) {
        ProdukId = produkId;
    }

    public String getProdukKategori() {
        return ProdukKategori;
    }

    public void setProdukKategori(String produkKategori) {
        ProdukKategori = produkKategori;
    }

    public String getProdukDetailId() {
        return ProdukDetailId;
    }

    public void setProdukDetailId(String produkDetailId) {
        ProdukDetailId = produkDetailId;
    }

    public String getProdukDetailNamaItem() {
        return ProdukDetailNamaItem;
    }

    public void setProdukDetailNamaItem(String produkDetailNamaItem) {
        ProdukDetailNamaItem = produkDetailNamaItem;
    }

    public String getProdukDetailKeterangan() {
        return ProdukDetailKeterangan;
    }

    public void setProdukDetailKeterangan(String produkDetailKeterangan) {
        ProdukDetailKeterangan = produkDetailKeterangan;
    }

    public String getProdukDetailBobotBarang() {
        return ProdukDetailBobotBarang;
    }

    public void setProdukDetailBobotBarang(String produkDetailBobotBarang) {
        ProdukDetailBobotBarang = produkDetailBobotBarang;
    }

    public String getProdukDetailSpesifikasi() {
        return ProdukDetailSpesifikasi;
    }

    public void setProdukDetailSpesifikasi(String produkDetailSpesifikasi) {
        ProdukDetailSpesifikasi = produkDetailSpesifikasi;
    }

    public String getProdukDetailKegunaan() {
        return ProdukDetailKegunaan;
    }

    public void setProdukDetailKegunaan(String produkDetailKegunaan) {
        ProdukDetailKegunaan = produkDetailKegunaan;
    }

    public String getProdukDetailKemasan() {
        return ProdukDetailKemasan;
    }

    public void setProdukDetailKemasan(String produkDetailKemasan) {
        ProdukDetailKemasan = produkDetailKemasan;
    }

    public String getProdukDetailUrlItemProduk() {
        return ProdukDetailUrlItemProduk;
    }

    public void setProdukDetailUrlItemProduk(String produkDetailUrlItemProduk) {
        ProdukDetailUrlItemProduk = produkDetailUrlItemProduk;
    }

    public String getProdukDetailUrlPdfDocument() {
        return ProdukDetailUrlPdfDocument;
    }

    public void setProdukDetailUrlPdfDocument(String produkDetailUrlPdfDocument) {
        ProdukDetailUrlPdfDocument = produkDetailUrlPdfDocument;
    }
}
