/*
 * Two fixed string constants, implicitly public static final as interface fields.
 */
package com.ixralix;

public interface KiosTagConfig {
    final String control_proses = "Proses";
    final String control_update = "Update";

}
