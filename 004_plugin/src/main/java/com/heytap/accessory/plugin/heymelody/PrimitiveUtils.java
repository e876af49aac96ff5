/*
 * Helpers that mask a Bluetooth MAC string for logging and read a small unsigned integer from a
 * byte range.
 */
package com.heytap.accessory.plugin.heymelody;

public final class PrimitiveUtils {
    private static final String TAG = "PrimitiveUtils";
    private static final int BITS_IN_BYTE = 8;
    private static final int BYTES_IN_INT = 4;

    /**
     * Needs the 17-character colon form and keeps the last six characters, so 11:22:33:44:55:66
     * becomes XX:XX:XX:XX:55:66; any other length gives null.
     */
    public static String toAnonymizedAddress(String address) {
        if (address == null || address.length() != 17) {
            return null;
        }

        return "XX:XX:XX:XX" + address.substring(11);
    }

    /**
     * Returns 0 when len is outside 1..4, value is null, offset is negative or the range runs past
     * the end. For bytes {0x01, 0x02}, isBig true gives 0x0201 and false gives 0x0102; with len 4
     * the result can be negative.
     */
    public static int extractIntFromByteArray(byte[] value, int offset, int len, boolean isBig) {
        int valInt = 0;
        if (len <= BYTES_IN_INT && len > 0) {
            int shift = BITS_IN_BYTE * (len -1);
            if (value != null && offset >= 0) {
                if (offset + len > value.length) {
                    return 0;
                }

                if (isBig) {
                    // the last byte of the range gets the highest shift
                    for (int dx = len; dx > 0; --dx) {
                        valInt |= (value[offset + dx - 1] & 0xff) << shift;
                        shift -= BITS_IN_BYTE;
                    }
                } else {
                    for (int dx = 0; dx < len; ++dx) {
                        valInt |= (value[offset + dx] & 0xff) << shift;
                        shift -= BITS_IN_BYTE;
                    }
                }
            }
        }
        return valInt;
    }
}
