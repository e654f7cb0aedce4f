/*
 * Holds four text fields, each set and read through a plain getter and setter with no checks or
 * conversion.
 */
package com.ixralix;

/**
 * A kios's bank account, as buyers see it at checkout.
 */
public class DataRowBank {
    private String Id_bank;
    private String Nama_bank;
    private String No_rekening;
    private String Nama_pemilik;

    public String getId_bank() {
        return Id_bank;
    }

    public void setId_bank(String id_bank) {
        // Setters assign the capitalised fields directly, and because the parameter names differ
        // from the fields only in case, no this is needed.
        Id_bank = id_bank;
    }

    public String getNama_bank() {
        return Nama_bank;
    }

    public void setNama_bank(String nama_bank) {
        Nama_bank = nama_bank;
    }

    public String getNo_rekening() {
        return No_rekening;
    }

    public void setNo_rekening(String no_rekening) {
        No_rekening = no_rekening;
    }

    public String getNama_pemilik() {
        return Nama_pemilik;
    }

    public void setNama_pemilik(String nama_pemilik) {
        Nama_pemilik = nama_pemilik;
    }
}
