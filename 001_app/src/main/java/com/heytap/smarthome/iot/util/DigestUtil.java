/*
 * String helpers for AES with a raw key, MD5 digests, and Base64 and hex conversion. encrypt turns
 * text into Base64 AES/CBC ciphertext using the secret's bytes as the key. decrypt reverses this
 * through stringToBase64 and AES_Decrypt. Both return DEFAULT_CLIENT_ID for empty input, and
 * cipher failures are logged and come back as null instead of exceptions.
 */
package com.heytap.smarthome.iot.util;

import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DigestUtil {
    static final String TAG = "DigestUtil";
    private static final char[] hexDigits = "0123456789abcdef".toCharArray();
    /**
     * encrypt and decrypt return this for null or empty content, in place of ciphertext or
     * plaintext.
     */
    public static final String DEFAULT_CLIENT_ID = "000000000000000";
    public static final String appointSecrit = "<APPOINT_SECRET>";

    /**
     * Any failure, such as a key length other than 16, 24 or 32 bytes, is printed and returns
     * null.
     */
    private static byte[] AES_CBC_Encrypt(final byte[] content,
                                          final byte[] keyBytes) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");// 创建密码器
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            return cipher.doFinal(content);
        } catch (Exception e) {
            System.out.println("exception:" + e.toString());
        }
        return null;
    }

    /**
     * Uses the same key rules as AES_CBC_Encrypt. If the key is wrong or the input is corrupted,
     * doFinal throws, and the exception is logged and turned into null.
     */
    private static byte[] AES_Decrypt(final byte[] content, final byte[] keyBytes) {
        IotLogUtil.d(TAG, "content = " + new String(content));
        try {
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            byte[] result = cipher.doFinal(content);
            IotLogUtil.d(TAG, "result = " + result);
            return result;
        } catch (Exception e) {
            IotLogUtil.d(TAG, "Exception = " + e.getMessage());
        }
        return null;
    }

    public static String base64ToString(byte[] byteArray) {
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    /**
     * Empty or null content returns DEFAULT_CLIENT_ID without decrypting. Otherwise content is
     * Base64 text and the key is secrit's bytes in the platform charset; AES accepts only 16, 24
     * or 32 of them. Returns null when decryption fails.
     */
    public static String decrypt(final String content, String secrit) {
        IotLogUtil.d(TAG, "decrypt content= " + content);
        if (TextUtils.isEmpty(content)) {
            return DigestUtil.DEFAULT_CLIENT_ID;
        }
        byte[] decrypted = AES_Decrypt(stringToBase64(content), secrit.getBytes());
        return decrypted == null ? null : new String(decrypted);
    }

    public static String encrypt(final String content, String secrit) {
        IotLogUtil.d(TAG, "encrypt content= " + content);
        if (TextUtils.isEmpty(content)) {
            return DigestUtil.DEFAULT_CLIENT_ID;
        }
        // Both the content and the key are converted to bytes in the platform default charset, so
        // decrypt must run with the same charset to get matching text back.
        return base64ToString(AES_CBC_Encrypt(content.getBytes(), secrit.getBytes()));
    }

    /**
     * Hashes the key's bytes in the platform charset. Returns null only when no MD5 provider is
     * available.
     */
    public static byte[] md5(String key) {
        try {
            MessageDigest md = MessageDigest.getInstance("md5");
            return md.digest(key.getBytes());
        } catch (NoSuchAlgorithmException e) {
            IotLogUtil.e("Example_error", "error msg =" + e.getMessage() + "  stackTrace=" + e.getStackTrace());
            return null;
        }
    }

    public static String md5Hex(String key) {
        byte[] data = md5(key);
        if (data == null) {
            return "";
        }
        return toHex(data);
    }

    /**
     * Decodes Base64 text into raw bytes. Malformed input makes Base64.decode throw
     * IllegalArgumentException.
     */
    public static byte[] stringToBase64(String content) {
        return Base64.decode(content.getBytes(), Base64.DEFAULT);
    }

    // 将16进制转换为二进制,进行解密
    public static byte[] toByte(String hexString) {
        // Each pair of hex characters becomes one byte, and an odd trailing character is ignored.
        // For example, "0aff" gives len 2 and the bytes {0x0a, (byte) 0xff = -1}.
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
        return result;
    }

    public static final String toHex(byte[] data) {
        // Each byte becomes two lowercase hex digits. For byte 0xAB (-85), >> 4 gives -6 and &
        // 0x0f keeps 0xa; the low nibble is 0xb, so the output is "ab".
        StringBuilder hexString = new StringBuilder(data.length * 2);
        int len = data.length;
        for (int i = 0; i < len; i++) {
            // 得到高4位 00001111
            hexString.append(hexDigits[data[i] >> 4 & 0x0f]);
            // 低四位
            hexString.append(hexDigits[data[i] & 0x0f]);
        }
        return hexString.toString();
    }
}
