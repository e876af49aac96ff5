/*
 * Decrypts Base64 AES-GCM ciphertext with a secret key held in the Android keystore. It pairs with
 * Encoder: decryptData needs the same alias, Encoder's ciphertext and the Base64 IV from
 * Encoder.getIv. It returns the plaintext decoded as UTF-8, the charset Encoder encrypted with.
 */
package com.heytap.smarthome.iot.util;

import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;

public class Decoder {
    private final KeyStore keyStore;

    public Decoder() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException {
        keyStore = KeyStore.getInstance(Config.ANDROID_KEY_STORE);
        // The keystore must be loaded before it can be queried; this provider takes no input
        // stream or password, so null is passed.
        keyStore.load(null);
    }

    public String decryptData(final String alias, String encryptedData, String encryptionIv)
            throws NoSuchAlgorithmException, UnrecoverableEntryException, KeyStoreException,
            NoSuchPaddingException, InvalidAlgorithmParameterException,
            InvalidKeyException, BadPaddingException, IllegalBlockSizeException {

        Cipher cipher = Cipher.getInstance(Config.TRANSFORMATION);
        // The 128-bit tag length must match the one used at encryption. A wrong IV, wrong key or
        // altered ciphertext makes doFinal throw rather than return wrong text.
        GCMParameterSpec spec = new GCMParameterSpec(128, Base64.decode(encryptionIv, Base64.DEFAULT));
        KeyStore.SecretKeyEntry secretKeyEntry = (KeyStore.SecretKeyEntry) keyStore.getEntry(alias, null);
        cipher.init(Cipher.DECRYPT_MODE, secretKeyEntry.getSecretKey(), spec);
        return new String(cipher.doFinal(Base64.decode(encryptedData, Base64.DEFAULT)),StandardCharsets.UTF_8);
    }
}
