/*
 * Mutable holder of nine String values with a plain getter and setter for each, no validation and
 * no derived fields; unset values stay null.
 */
package com.ixralix;

public class DataRowBerita {
    private String Id;
    /**
     * The posting date is kept as an unparsed String, so any format is accepted, and sorting or
     * comparing by date needs parsing first.
     */
    private String TglPosting;
    private String Judul;
    private String Keterangan;
    private String UrlKeterangan;
    private String UrlPhoto;
    private String Penulis;
    private String Official;
    /**
     * Unlike the other fields this one is lowercase, so its setter needs this.thumb. A bare thumb
     * = thumb would assign the parameter to itself and leave the field null.
     */
    private String thumb;

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getTglPosting() {
        return TglPosting;
    }

    public void setTglPosting(String tglPosting) {
        TglPosting = tglPosting;
    }

    public String getJudul() {
        return Judul;
    }

    public void setJudul(String judul) {
        Judul = judul;
    }

    public String getKeterangan() {
        return Keterangan;
    }

    public void setKeterangan(String keterangan) {
        Keterangan = keterangan;
    }

    public String getUrlKeterangan() {
        return UrlKeterangan;
    }

    public void setUrlKeterangan(String urlKeterangan) {
        UrlKeterangan = urlKeterangan;
    }

    public String getUrlPhoto() {
        return UrlPhoto;
    }

    public void setUrlPhoto(String urlPhoto) {
        UrlPhoto = urlPhoto;
    }

    public String getPenulis() {
        return Penulis;
    }

    public void setPenulis(String penulis) {
        Penulis = penulis;
    }

    public String getOfficial() {
        return Official;
    }

    public void setOfficial(String official) {
        Official = official;
    }
}
