/*
 * Holds one record as sixteen independent String properties, each reached through a plain getter
 * and setter pair, with no constructor arguments, validation or derived values. Every field starts
 * as null and changes only when its setter is called, so whatever fills a row decides which fields
 * are set and in what order. Nothing is checked on the way in or out. The class has no
 * synchronization, so a row shared across threads needs outside locking.
 */
package com.ixralix;

public class DataRowLaporanSales {
    /**
     * The class relies on Java's implicit no-argument constructor, so this field and every other
     * one reads back as null until its setter has run.
     */
    private String SalesLaporan_Id;
    private String SalesLaporan_IdUserSales;
    private String SalesLaporan_NamaSales;
    /**
     * Identifiers and their matching text values are stored as separate fields, and setting one
     * never updates the other. A caller that changes an Id field must also set its paired text
     * field to keep the two consistent.
     */
    private String SalesLaporan_IdProvinsi;
    private String SalesLaporan_Provinsi;
    private String SalesLaporan_IdKota;
    private String SalesLaporan_Kota;
    private String SalesLaporan_IdKecamatan;
    private String SalesLaporan_Kecamatan;
    private String SalesLaporan_IdDistributor;
    private String SalesLaporan_NamaDistributor;
    private String SalesLaporan_StatusDistributor;
    /**
     * The date and the time both stay as raw strings with no parsing or format check, so any date
     * arithmetic or sorting must happen in the caller. Comparing them as strings orders them
     * correctly only if every value uses the same fixed-width layout.
     */
    private String SalesLaporan_TglKunjungan;
    private String SalesLaporan_JamKunjungan;
    /**
     * Stored exactly as given, with no check that the string is well formed or points at anything.
     */
    private String SalesLaporan_UrlPhoto;
    private String SalesLaporan_Document;

    public String getSalesLaporan_Id() {
        return SalesLaporan_Id;
    }

    public void setSalesLaporan_Id(String SalesLaporan_Id) {
        this.SalesLaporan_Id = SalesLaporan_Id;
    }

    public String getSalesLaporan_IdUserSales() {
        return SalesLaporan_IdUserSales;
    }

    public void setSalesLaporan_IdUserSales(String SalesLaporan_IdUserSales) {
        this.SalesLaporan_IdUserSales = SalesLaporan_IdUserSales;
    }

    public String getSalesLaporan_NamaSales() {
        return SalesLaporan_NamaSales;
    }

    public void setSalesLaporan_NamaSales(String SalesLaporan_NamaSales) {
        this.SalesLaporan_NamaSales = SalesLaporan_NamaSales;
    }

    public String getSalesLaporan_IdProvinsi() {
        return SalesLaporan_IdProvinsi;
    }

    public void setSalesLaporan_IdProvinsi(String SalesLaporan_IdProvinsi) {
        this.SalesLaporan_IdProvinsi = SalesLaporan_IdProvinsi;
    }

    public String getSalesLaporan_Provinsi() {
        return SalesLaporan_Provinsi;
    }

    public void setSalesLaporan_Provinsi(String SalesLaporan_Provinsi) {
        this.SalesLaporan_Provinsi = SalesLaporan_Provinsi;
    }

    public String getSalesLaporan_IdKota() {
        return SalesLaporan_IdKota;
    }

    public void setSalesLaporan_IdKota(String SalesLaporan_IdKota) {
        this.SalesLaporan_IdKota = SalesLaporan_IdKota;
    }

    public String getSalesLaporan_Kota() {
        return SalesLaporan_Kota;
    }

    public void setSalesLaporan_Kota(String SalesLaporan_Kota) {
        this.SalesLaporan_Kota = SalesLaporan_Kota;
    }

    public String getSalesLaporan_IdKecamatan() {
        return SalesLaporan_IdKecamatan;
    }

    public void setSalesLaporan_IdKecamatan(String SalesLaporan_IdKecamatan) {
        this.SalesLaporan_IdKecamatan = SalesLaporan_IdKecamatan;
    }

    public String getSalesLaporan_Kecamatan() {
        return SalesLaporan_Kecamatan;
    }

    public void setSalesLaporan_Kecamatan(String SalesLaporan_Kecamatan) {
        this.SalesLaporan_Kecamatan = SalesLaporan_Kecamatan;
    }

    public String getSalesLaporan_IdDistributor() {
        return SalesLaporan_IdDistributor;
    }

    public void setSalesLaporan_IdDistributor(String SalesLaporan_IdDistributor) {
        this.SalesLaporan_IdDistributor = SalesLaporan_IdDistributor;
    }

    public String getSalesLaporan_NamaDistributor() {
        return SalesLaporan_NamaDistributor;
    }

    public void setSalesLaporan_NamaDistributor(String SalesLaporan_NamaDistributor) {
        this.SalesLaporan_NamaDistributor = SalesLaporan_NamaDistributor;
    }

    public String getSalesLaporan_StatusDistributor() {
        return SalesLaporan_StatusDistributor;
    }

    public void setSalesLaporan_StatusDistributor(String SalesLaporan_StatusDistributor) {
        this.SalesLaporan_StatusDistributor = SalesLaporan_StatusDistributor;
    }

    public String getSalesLaporan_TglKunjungan() {
        return SalesLaporan_TglKunjungan;
    }

    public void setSalesLaporan_TglKunjungan(String SalesLaporan_TglKunjungan) {
        this.SalesLaporan_TglKunjungan = SalesLaporan_TglKunjungan;
    }

    public String getSalesLaporan_JamKunjungan() {
        return SalesLaporan_JamKunjungan;
    }

    public void setSalesLaporan_JamKunjungan(String SalesLaporan_JamKunjungan) {
        this.SalesLaporan_JamKunjungan = SalesLaporan_JamKunjungan;
    }

    public String getSalesLaporan_UrlPhoto() {
        return SalesLaporan_UrlPhoto;
    }

    public void setSalesLaporan_UrlPhoto(String SalesLaporan_UrlPhoto) {
        this.SalesLaporan_UrlPhoto = SalesLaporan_UrlPhoto;
    }

    /**
     * Like every getter here, this returns the stored reference directly, which is null if the
     * setter was never called.
     */
    public String getSalesLaporan_Document() {
        return SalesLaporan_Document;
    }

    /**
     * Null or empty strings are accepted without complaint, and when a setter is called more than
     * once the last call wins.
     */
    public void setSalesLaporan_Document(String SalesLaporan_Document) {
        this.SalesLaporan_Document = SalesLaporan_Document;
    }
}
