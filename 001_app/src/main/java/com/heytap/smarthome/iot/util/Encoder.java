/*
 * Encrypts UTF-8 text with AES-GCM under a keystore key for the given alias and returns Base64
 * ciphertext. The cipher picks the IV during init, and it is kept so getIv can pass it to Decoder
 * along with the same alias.
 */
package com.heytap.smarthome.iot.util;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class Encoder {
    /**
     * Holds only the IV of the latest encryptText call; before any call there is no IV to encode.
     */
    private byte[] iv;

    public String encryptText(final String alias, final   String textToEncrypt)
            throws Exception {
        Cipher cipher = Cipher.getInstance(Config.TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, getSecretKey(alias));
        iv = cipher.getIV();
        return Base64.encodeToString(cipher.doFinal(textToEncrypt.getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT);
    }

    /**
     * Generates a new key under alias on every call instead of looking one up.
     */
    private SecretKey getSecretKey(final String alias) throws Exception {
        KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, Config.ANDROID_KEY_STORE);

        keyGenerator.init(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_ENCRYPT)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .build());
        return keyGenerator.generateKey();
    }

    public String getIv() {
         return Base64.encodeToString(iv, Base64.DEFAULT);
    }
}
