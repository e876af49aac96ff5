/*
 * Encrypts a string with AES in GCM mode and returns the ciphertext as uppercase hex. The public
 * encrypt uses the key string's bytes as the raw key and passes them, with the text's bytes, to
 * the private encrypt. It then hex-encodes the result, and any failure is printed and turned into
 * null.
 */
package com.heytap.smarthome.scan.util;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

public class AESEncoder {

    private static final String HEX = "0123456789ABCDEF";

    public static String encrypt(String sKey, String cleartext) {
        try {
            // getBytes uses the platform default charset. AES accepts only 16, 24 or 32 key bytes,
            // so other lengths throw inside and the method returns null.
            byte[] rawKey = sKey.getBytes();
            byte[] result = encrypt(rawKey, cleartext.getBytes());
            return toHex(result);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    private static byte[] getRawKey(byte[] seed) throws Exception {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        SecureRandom sr = SecureRandom.getInstance("NativePRNG");
        kgen.init(128, sr);
        byte[] raw = kgen.generateKey().getEncoded();
        return raw;
    }

    private static byte[] encrypt(byte[] raw, byte[] clear) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES/GCM/NoPadding");
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = cipher.doFinal(clear);
        return encrypted;
    }

    private static String toHex(byte[] buf) {
        if (buf == null)
            return "";
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHex(result, buf[i]);
        }
        return result.toString();
    }

    private static void appendHex(StringBuffer sb, byte b) {
        // Masking after the shift drops sign extension, so byte 0xAB (-85) gives 'A' then 'B'.
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }
}
