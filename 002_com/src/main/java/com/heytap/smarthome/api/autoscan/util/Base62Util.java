package com.heytap.smarthome.api.autoscan.util;

import java.io.ByteArrayOutputStream;

/**
 * Base62 text of bytes, as BLE adverts carry manufacturer codes and addresses: the bytes are read
 * as one big-endian number and written in the digits 0-9, A-Z, a-z, most significant first. Each
 * leading zero byte gives a leading '0'.
 */
public final class Base62Util {
    private static final byte[] ALPHABET =
            "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".getBytes();

    private Base62Util() {
    }

    public static Base62Util createInstance() {
        return new Base62Util();
    }

    public byte[] encode(byte[] message) {
        int zeros = 0;
        while (zeros < message.length && message[zeros] == 0) {
            zeros++;
        }
        // digits of the number, least significant first
        byte[] number = message.clone();
        ByteArrayOutputStream digits = new ByteArrayOutputStream();
        int start = zeros;
        while (start < number.length) {
            int remainder = 0;
            for (int i = start; i < number.length; i++) {
                int value = (remainder << 8) | (number[i] & 0xff);
                number[i] = (byte) (value / 62);
                remainder = value % 62;
            }
            digits.write(ALPHABET[remainder]);
            while (start < number.length && number[start] == 0) {
                start++;
            }
        }
        byte[] reversed = digits.toByteArray();
        byte[] out = new byte[zeros + reversed.length];
        for (int i = 0; i < zeros; i++) {
            out[i] = ALPHABET[0];
        }
        for (int i = 0; i < reversed.length; i++) {
            out[zeros + i] = reversed[reversed.length - 1 - i];
        }
        return out;
    }
}
