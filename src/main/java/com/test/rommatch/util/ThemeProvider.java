/*
 * Turns the colour AdUtils picks for the configured style into a hex string. Masking with 0xFFFFFF
 * drops the alpha byte, so 0xFF3D7EFF becomes "#3D7EFF".
 */
package com.test.rommatch.util;

import unnamed.AdUtils;

/**
 * The highlight colour of the guide pages, chosen by the configured style.
 */
public class ThemeProvider {

    private static final ThemeProvider INSTANCE = new ThemeProvider();

    public static ThemeProvider getInstance() {
        return INSTANCE;
    }

    /** The colour as "#RRGGBB". */
    public String getThemeColor() {
        int color = AdUtils.getThemeColor(PermissionManager.getInstance().getStyle());
        return String.format("#%06X", 0xFFFFFF & color);
    }
}
