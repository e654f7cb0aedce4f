/*
 * Mutable holder of eight values, seven Strings and one Long, each with a plain getter and setter
 * and no validation or conversion; every field starts null until set.
 */
package com.ixralix;

public class DataRowFarmCalc {
    /**
     * This field and id_produk share their exact names with their setter parameters, so those two
     * setters need this. The FarmCalcDetail_ fields differ in case from their parameters and are
     * assigned without it.
     */
    private String id_jenis;
    /**
     * The only non-String field is a boxed Long, so it can be null. Unboxing the getter's result
     * into a long while the field is unset throws NullPointerException.
     */
    private Long id_produk;
    private String FarmCalcDetail_Id;
    private String FarmCalcDetail_IdFarmCalc;
    private String FarmCalcDetail_IdProdukDetail;
    private String FarmCalcDetail_NamaItemProduk;
    /**
     * The amount is stored as text, so any numeric use requires parsing. Non-numeric or null input
     * is accepted here without complaint.
     */
    private String FarmCalcDetail_Jumlah;
    private String FarmCalcDetail_Satuan;

    public String getId_jenis() {
        return id_jenis;
    }

    public void setId_jenis(String id_jenis) {
        this.id_jenis = id_jenis;
    }

    public Long getId_produk() {
        return id_produk;
    }

    public void setId_produk(Long id_produk) {
        this.id_produk = id_produk;
    }

    public String getFarmCalcDetail_Id() {
        return FarmCalcDetail_Id;
    }

    public void setFarmCalcDetail_Id(String farmCalcDetail_Id) {
        FarmCalcDetail_Id = farmCalcDetail_Id;
    }

    public String getFarmCalcDetail_IdFarmCalc() {
        return FarmCalcDetail_IdFarmCalc;
    }

    public void setFarmCalcDetail_IdFarmCalc(String farmCalcDetail_IdFarmCalc) {
        FarmCalcDetail_IdFarmCalc = farmCalcDetail_IdFarmCalc;
    }

    public String getFarmCalcDetail_IdProdukDetail() {
        return FarmCalcDetail_IdProdukDetail;
    }

    public void setFarmCalcDetail_IdProdukDetail(String farmCalcDetail_IdProdukDetail) {
        FarmCalcDetail_IdProdukDetail = farmCalcDetail_IdProdukDetail;
    }

    public String getFarmCalcDetail_NamaItemProduk() {
        return FarmCalcDetail_NamaItemProduk;
    }

    public void setFarmCalcDetail_NamaItemProduk(String farmCalcDetail_NamaItemProduk) {
        FarmCalcDetail_NamaItemProduk = farmCalcDetail_NamaItemProduk;
    }

    public String getFarmCalcDetail_Jumlah() {
        return FarmCalcDetail_Jumlah;
    }

    public void setFarmCalcDetail_Jumlah(String farmCalcDetail_Jumlah) {
        FarmCalcDetail_Jumlah = farmCalcDetail_Jumlah;
    }

    public String getFarmCalcDetail_Satuan() {
        return FarmCalcDetail_Satuan;
    }

    public void setFarmCalcDetail_Satuan(String farmCalcDetail_Satuan) {
        FarmCalcDetail_Satuan = farmCalcDetail_Satuan;
    }
}
