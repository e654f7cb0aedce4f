/*
 * Mutable holder of seven String values with a plain getter and setter for each, no checks and no
 * derived fields; values are null until set.
 */
package com.ixralix;

public class DataRowKomoditasItems {
    private String IdItemKomoditas;
    private String NamaItemKomoditas;
    private String UrlItemKomoditas;
    private String Keterangan;
    /**
     * AplikasiDosis is free text, not a number, so it is returned exactly as stored.
     */
    private String AplikasiDosis;
    /**
     * The default URL is a separate field from UrlItemKomoditas and nothing here falls back from
     * one to the other. When one is null, callers must choose which to use.
     */
    private String UrlItemKomoditasDefault;
    private String UrlDocumentPdf;

    public String getUrlDocumentPdf() {
        return UrlDocumentPdf;
    }

    public void setUrlDocumentPdf(String urlDocumentPdf) {
        UrlDocumentPdf = urlDocumentPdf;
    }

    public String getUrlItemKomoditasDefault() {
        return UrlItemKomoditasDefault;
    }

    public void setUrlItemKomoditasDefault(String urlItemKomoditasDefault) {
        UrlItemKomoditasDefault = urlItemKomoditasDefault;
    }

    public String getAplikasiDosis() {
        return AplikasiDosis;
    }

    public void setAplikasiDosis(String aplikasiDosis) {
        AplikasiDosis = aplikasiDosis;
    }

    public String getIdItemKomoditas() {
        return IdItemKomoditas;
    }

    public void setIdItemKomoditas(String idItemKomoditas) {
        IdItemKomoditas = idItemKomoditas;
    }

    public String getNamaItemKomoditas() {
        return NamaItemKomoditas;
    }

    public void setNamaItemKomoditas(String namaItemKomoditas) {
        NamaItemKomoditas = namaItemKomoditas;
    }

    public String getUrlItemKomoditas() {
        return UrlItemKomoditas;
    }

    public void setUrlItemKomoditas(String urlItemKomoditas) {
        UrlItemKomoditas = urlItemKomoditas;
    }

    public String getKeterangan() {
        return Keterangan;
    }

    public void setKeterangan(String keterangan) {
        Keterangan = keterangan;
    }
}
