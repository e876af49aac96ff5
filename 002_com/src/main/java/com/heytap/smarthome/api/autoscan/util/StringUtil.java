package com.heytap.smarthome.api.autoscan.util;

/**
 * String helpers for logs.
 */
public final class StringUtil {
    private StringUtil() {
    }

    /**
     * Keeps the first and last quarter of a value and masks the middle, so logs do not show whole
     * addresses or ids: "192.168.1.20" gives "192***.20".
     */
    public static String getMinifyString(String value) {
        if (value == null || value.length() < 4) {
            return value;
        }
        int keep = value.length() / 4;
        return value.substring(0, keep) + "***" + value.substring(value.length() - keep);
    }
}
