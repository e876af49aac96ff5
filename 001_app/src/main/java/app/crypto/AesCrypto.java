/*
 * Encrypts and decrypts text with AES in CTR mode without padding, carrying ciphertext as Base64
 * without line breaks. A random 16-byte key and IV are made once, when the class loads, from
 * SecureRandom. One encrypt overload takes raw key bytes. The string-key overloads use the key
 * string's bytes as the AES key, return null for empty input and throw CryptoException2 for an
 * empty key.
 */
package app.crypto;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCrypto {

    /** A process-wide AES key and counter IV, for an answer to a request that sealed none of its own. */
    public static final byte[] aesKey = randomBytes(16);
    /**
     * Also a 16-byte value: CTR mode needs an IV exactly one AES block long.
     */
    public static final byte[] aesIv = randomBytes(16);
    public static final Charset charset = StandardCharsets.UTF_8;

    /**
     * Uses a fresh SecureRandom on each call. A length of 0 gives an empty array, and a negative
     * length throws NegativeArraySizeException.
     */
    public static byte[] randomBytes(int length) {
        byte[] bytes = new byte[length];
        new SecureRandom().nextBytes(bytes);
        return bytes;
    }

    /** The text's UTF-8 bytes encrypted with AES/CTR under the key bytes and IV, in Base64. */
    public static String encrypt(String plainText, byte[] key, byte[] iv) throws Exception {
        Cipher instance = Cipher.getInstance("AES/CTR/Nopadding");
        // The key must be 16, 24 or 32 bytes and the IV 16 bytes, or init throws.
        instance.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        // This overload has no empty-input guard, so a null plainText throws. Because CTR output
        // matches the input length, 5 UTF-8 bytes give 5 cipher bytes, which is 8 Base64
        // characters.
        return Base64.encodeToString(instance.doFinal(plainText.getBytes(charset)), Base64.NO_WRAP);
    }

    /**
     * Returns null when cipherText is null, empty or decodes to no bytes. The key string's bytes
     * must come to 16, 24 or 32, for example a 16-character ASCII key.
     */
    public static String decrypt(String cipherText, String secretKey, byte[] iv) throws Exception {
        byte[] data;
        if (!TextUtils.isEmpty(cipherText)) {
            if (TextUtils.isEmpty(cipherText)) {
                data = null;
            } else {
                // Flag 2 is Base64.NO_WRAP, matching what the encrypt overloads produce.
                data = Base64.decode(cipherText, 2);
            }
            if (data != null && data.length != 0) {
                if (TextUtils.isEmpty(secretKey)) {
                    throw new CryptoException2("Secret Key is null");
                }
                Cipher instance = Cipher.getInstance("AES/CTR/Nopadding");
                IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
                // Mode 2 is Cipher.DECRYPT_MODE.
                instance.init(2, new SecretKeySpec(secretKey.getBytes(), "AES"), ivParameterSpec);
                byte[] decrypted = instance.doFinal(data);
                return new String(decrypted);
            }
        }
        return null;
    }

    /**
     * Returns null for null or empty plaintext. Output decrypts with decrypt when the same key
     * string and IV are given.
     */
    public static String encrypt(String plainText, String secretKey, byte[] iv) throws Exception {
        byte[] encrypted;
        if (TextUtils.isEmpty(plainText)) {
            encrypted = null;
        } else {
            if (TextUtils.isEmpty(secretKey)) {
                throw new CryptoException2("Secret Key is null");
            }
            Cipher instance = Cipher.getInstance("AES/CTR/Nopadding");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            // Mode 1 is Cipher.ENCRYPT_MODE.
            instance.init(1, new SecretKeySpec(secretKey.getBytes(), "AES"), ivParameterSpec);
            encrypted = instance.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        }
        return encrypted == null ? null : Base64.encodeToString(encrypted, 2);
    }

    /**
     * Unchecked, so callers of the throwing methods need not declare it.
     */
    public static final class CryptoException2 extends RuntimeException {
        public CryptoException2(String message) {
            super(message);
        }
    }
}
