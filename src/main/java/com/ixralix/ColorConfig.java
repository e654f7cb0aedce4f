/*
 * Four public static final int constants named like CircleImageView attributes, each fixed at zero
 * for the life of the program.
 */
package com.ixralix;

public final class ColorConfig {
    public static final int CircleImageView_civ_border_width = 0;
    public static final int CircleImageView_civ_border_color = 0;
    public static final int CircleImageView_civ_border_overlay = 0;
    public static final int CircleImageView_civ_fill_color = 0;
}
