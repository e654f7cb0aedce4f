/*
 * Holds five fixed text constants, implicitly public static final as interface fields.
 */
package com.ixralix;

public interface PesanConfig {
    final String warning = "Warning";
    final String error = "Error";
    final String konfirmasi = "Konfirmasi";
    final String confirm = "Confirm";
    final String information = "Informasi";


}
