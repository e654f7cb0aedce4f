/*
 * Supplies month names as string constants, with a short form ending in a period and a full form
 * for each of the twelve months, numbered 01 to 12 in the constant names.
 */
package com.ixralix;

public interface DateConfig {
    /**
     * Interface fields are implicitly public, static and final. There is no array or lookup, so
     * code turning a month number into text must pick the right constant itself.
     */
    final String id_month_01_text_short = "Jan.";
    final String id_month_02_text_short = "Feb.";
    final String id_month_03_text_short = "Mar.";
    final String id_month_04_text_short = "Apr.";
    final String id_month_05_text_short = "Mei.";
    final String id_month_06_text_short = "Jun.";
    final String id_month_07_text_short = "Jul.";
    final String id_month_08_text_short = "Agt.";
    final String id_month_09_text_short = "Sep.";
    final String id_month_10_text_short = "Okt.";
    final String id_month_11_text_short = "Nov.";
    final String id_month_12_text_short = "Des.";

    final String id_month_01_text_long = "Januari";
    final String id_month_02_text_long = "Februari";
    final String id_month_03_text_long = "Maret";
    final String id_month_04_text_long = "April";
    final String id_month_05_text_long = "Mei";
    final String id_month_06_text_long = "Juni";
    final String id_month_07_text_long = "Juli";
    final String id_month_08_text_long = "Agustus";
    final String id_month_09_text_long = "September";
    final String id_month_10_text_long = "Oktober";
    final String id_month_11_text_long = "November";
    final String id_month_12_text_long = "Desember";

}
