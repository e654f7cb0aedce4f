/*
 * Mutable pair of String values, IdKomoditas and NamaItem, with plain getters and setters; both
 * stay null until set.
 */
package com.ixralix;

public class DataRowKomoditasUtama {
    private String IdKomoditas;
    private String NamaItem;

    public String getIdKomoditas() {
        return IdKomoditas;
    }

    public void setIdKomoditas(String idKomoditas) {
        IdKomoditas = idKomoditas;
    }

    public String getNamaItem() {
        return NamaItem;
    }

    public void setNamaItem(String namaItem) {
        NamaItem = namaItem;
    }
}
