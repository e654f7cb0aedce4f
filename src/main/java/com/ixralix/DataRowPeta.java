/*
 * Represents one location record with mostly String fields plus an int and two double fields, all
 * exposed through getters and setters with no logic between them. The coordinates exist twice: as
 * text in Latitude and Longitude, and as numbers in LatitudeDouble and LongitudeDouble. The
 * identifier also exists twice, as Id and IdInt. No method converts one form into the other, so
 * whoever fills the row must set both forms.
 */
package com.ixralix;

public class DataRowPeta {
    private String Id;
    /**
     * Primitive fields default to 0 and 0.0 rather than null, so an unset numeric coordinate
     * cannot be told apart from a real value of zero.
     */
    private int IdInt;
    private double LatitudeDouble;
    private double LongitudeDouble;
    private String Alamat;
    private String IdProvinsi;
    private String Provinsi;
    private String IdKota;
    private String Kota;
    private String IdKecamatan;
    private String Kecamatan;
    private String NamaDistributor;
    private String NamaPemilik;
    private String Kontak;
    private String Email;
    /**
     * This text is kept independent of LatitudeDouble and is never parsed. For example, setting
     * "-6.2" here leaves LatitudeDouble at 0.0 until setLatitudeDouble is called as well.
     */
    private String Latitude;
    private String Longitude;
    private String Status;
    private String UrlPhoto;

    public String getId() {
        return Id;
    }

    /**
     * The parameter is stored into Id only; IdInt is left unchanged.
     */
    public void setId(String idPeta) {
        this.Id = idPeta;
    }

    public int getIdInt() {
        return IdInt;
    }

    /**
     * The field name differs in case from the parameter, so the unqualified assignment writes the
     * field without needing this.
     */
    public void setIdInt(int idInt) {
        IdInt = idInt;
    }

    public double getLatitudeDouble() {
        return LatitudeDouble;
    }

    public void setLatitudeDouble(double latitudeDouble) {
        LatitudeDouble = latitudeDouble;
    }

    public double getLongitudeDouble() {
        return LongitudeDouble;
    }

    public void setLongitudeDouble(double longitudeDouble) {
        LongitudeDouble = longitudeDouble;
    }

    public String getAlamat() {
        return Alamat;
    }

    public void setAlamat(String alamat) {
        this.Alamat = alamat;
    }

    public String getIdProvinsi() {
        return IdProvinsi;
    }

    public void setIdProvinsi(String idProvinsi) {
        this.IdProvinsi = idProvinsi;
    }

    public String getProvinsi() {
        return Provinsi;
    }

    public void setProvinsi(String provinsi) {
        this.Provinsi = provinsi;
    }

    public String getIdKota() {
        return IdKota;
    }

    public void setIdKota(String idKota) {
        this.IdKota = idKota;
    }

    public String getKota() {
        return Kota;
    }

    public void setKota(String kota) {
        this.Kota = kota;
    }

    public String getIdKecamatan() {
        return IdKecamatan;
    }

    public void setIdKecamatan(String idKecamatan) {
        this.IdKecamatan = idKecamatan;
    }

    public String getKecamatan() {
        return Kecamatan;
    }

    public void setKecamatan(String kecamatan) {
        this.Kecamatan = kecamatan;
    }

    public String getNamaDistributor() {
        return NamaDistributor;
    }

    public void setNamaDistributor(String namaDistributor) {
        this.NamaDistributor = namaDistributor;
    }

    public String getNamaPemilik() {
        return NamaPemilik;
    }

    public void setNamaPemilik(String namaPemilik) {
        this.NamaPemilik = namaPemilik;
    }

    public String getKontak() {
        return Kontak;
    }

    public void setKontak(String kontak) {
        this.Kontak = kontak;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        this.Email = email;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        this.Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        this.Longitude = longitude;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        this.Status = status;
    }

    public String getUrlPhoto() {
        return UrlPhoto;
    }

    /**
     * Stored as given, with no check on its form.
     */
    public void setUrlPhoto(String urlPhoto) {
        this.UrlPhoto = urlPhoto;
    }
}
