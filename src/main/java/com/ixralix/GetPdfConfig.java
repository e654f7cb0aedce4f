/*
 * Lists title strings in several spellings and cases. Because String equality is exact, each
 * variant matches only its own form.
 */
package com.ixralix;

public interface GetPdfConfig {
    final String CaraBudiDaya = "Cara Budi Daya";
    final String CaraBudidaya = "Cara Budidaya";
    final String CARA_BUDIDAYA = "CARA BUDIDAYA";
    final String CARA_BUDI_DAYA = "CARA BUDI DAYA";
    final String SalesProtokol = "Sales Protokol";
    final String SALES_PROTOKOL = "SALES PROTOKOL";
    final String CaraTransaksi = "Cara Transaksi";
    final String CARA_TRANSAKSI = "CARA TRANSAKSI";

}
