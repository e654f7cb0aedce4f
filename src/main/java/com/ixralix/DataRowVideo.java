/*
 * Keeps seven String values for one video entry, read and written through getters and setters with
 * no logic. All of them are null until set.
 */
package com.ixralix;

public class DataRowVideo {
    private String Id;
    private String Judul;
    private String Keterangan;
    private String Url;
    /**
     * The upload date and time are separate raw strings that nothing parses or joins. A caller
     * that wants a single timestamp must combine and parse both itself.
     */
    private String DateUpload;
    private String TimeUpload;
    private String TipeVideo;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        this.Id = id;
    }

    public String getJudul() {
        return Judul;
    }

    public void setJudul(String judul) {
        this.Judul = judul;
    }

    public String getKeterangan() {
        return Keterangan;
    }

    public void setKeterangan(String keterangan) {
        this.Keterangan = keterangan;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        this.Url = url;
    }

    public String getDateUpload() {
        return DateUpload;
    }

    public void setDateUpload(String dateUpload) {
        this.DateUpload = dateUpload;
    }

    public String getTimeUpload() {
        return TimeUpload;
    }

    public void setTimeUpload(String timeUpload) {
        this.TimeUpload = timeUpload;
    }

    public String getTipeVideo() {
        return TipeVideo;
    }

    /**
     * Any string is accepted; no fixed set of values is enforced.
     */
    public void setTipeVideo(String tipeVideo) {
        this.TipeVideo = tipeVideo;
    }

}
