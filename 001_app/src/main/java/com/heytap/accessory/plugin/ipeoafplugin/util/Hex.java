package com.heytap.accessory.plugin.ipeoafplugin.util;

/**
 * Hex text of the pencil's advertised manufacturer data, two upper-case digits a byte with no
 * separator (for example {0xFF, 0xAA} gives "FFAA"); null gives an empty string.
 */
public final class Hex {
    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    private Hex() {
    }

    public static String byte2HexStr(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(DIGITS[(b >> 4) & 0xF]).append(DIGITS[b & 0xF]);
        }
        return sb.toString();
    }
}
