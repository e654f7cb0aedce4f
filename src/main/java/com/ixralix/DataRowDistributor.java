/*
 * Mutable holder of eighteen String values with one getter and setter each and no validation,
 * conversion or derived state. Several values come in pairs, such as IdKota and Kota, and the rest
 * include coordinates and photo data, all stored as plain strings. Every field stays null until
 * its setter runs, and each getter returns the last reference stored.
 */
package com.ixralix;

public class DataRowDistributor {
    private String Id;
    private String NamaDistributor;
    private String NamaPemilik;
    private String Kontak;
    private String Email;
    private String Alamat;
    /**
     * Each Id field and its matching name field are set separately. Changing IdKecamatan,
     * IdProvinsi or IdKota does not update Kecamatan, Provinsi or Kota, so callers must set both
     * to keep them consistent.
     */
    private String IdKecamatan;
    private String Kecamatan;
    private String IdProvinsi;
    private String Provinsi;
    private String IdKota;
    private String Kota;
    private String Status;
    private String UrlPhoto;
    /**
     * LatLongManual is another independent string; setting it does not change Latitude or
     * Longitude.
     */
    private String LatLongManual;
    /**
     * Coordinates are Strings, not numbers, and nothing parses them here. Code that needs a double
     * must parse the text itself and handle null or malformed values.
     */
    private String Latitude;
    private String Longitude;
    /**
     * EncodePhoto is kept apart from UrlPhoto and neither setter touches the other, so a record
     * may carry one, both or neither.
     */
    private String EncodePhoto;

    public String getEncodePhoto() {
        return EncodePhoto;
    }

    public void setEncodePhoto(String encodePhoto) {
        EncodePhoto = encodePhoto;
    }

    public String getLatLongManual() {
        return LatLongManual;
    }

    public void setLatLongManual(String latLongManual) {
        LatLongManual = latLongManual;
    }

    public String getUrlPhoto() {
        return UrlPhoto;
    }

    public void setUrlPhoto(String urlPhoto) {
        UrlPhoto = urlPhoto;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getIdKecamatan() {
        return IdKecamatan;
    }

    public void setIdKecamatan(String idKecamatan) {
        IdKecamatan = idKecamatan;
    }

    public String getKecamatan() {
        return Kecamatan;
    }

    public void setKecamatan(String kecamatan) {
        Kecamatan = kecamatan;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getNamaDistributor() {
        return NamaDistributor;
    }

    public void setNamaDistributor(String namaDistributor) {
        NamaDistributor = namaDistributor;
    }

    public String getNamaPemilik() {
        return NamaPemilik;
    }

    public void setNamaPemilik(String namaPemilik) {
        NamaPemilik = namaPemilik;
    }

    public String getKontak() {
        return Kontak;
    }

    public void setKontak(String kontak) {
        Kontak = kontak;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getAlamat() {
        return Alamat;
    }

    public void setAlamat(String alamat) {
        Alamat = alamat;
    }

    public String getIdProvinsi() {
        return IdProvinsi;
    }

    public void setIdProvinsi(String idProvinsi) {
        IdProvinsi = idProvinsi;
    }

    public String getProvinsi() {
        return Provinsi;
    }

    public void setProvinsi(String provinsi) {
        Provinsi = provinsi;
    }

    public String getIdKota() {
        return IdKota;
    }

    public void setIdKota(String idKota) {
        IdKota = idKota;
    }

    public String getKota() {
        return Kota;
    }

    public void setKota(String kota) {
        Kota = kota;
    }
}
