/*
 * Keeps one HMAC-SHA256 key in the Android Keystore under a fixed alias and creates it on the
 * first request. getInstance must run before the static lookups, because only the constructor
 * assigns and loads the shared static keyStore. getHmacKey reads the key through getKey and, if it
 * is absent, generates and stores it while holding the class lock. RawHmacKey wraps
 * caller-supplied bytes as a SecretKey.
 */
package app.keystore;

import android.security.keystore.KeyProtection;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import logging.Logger2;

public final class HmacKeyStore {
    public static KeyStore keyStore;
    public static volatile HmacKeyStore instance;

    /**
     * getEncoded hands back the stored array itself, so changes a caller makes to it change this
     * key.
     */
    public static final class RawHmacKey implements SecretKey {
        public final byte[] keyBytes;

        public RawHmacKey(byte[] keyBytes) {
            this.keyBytes = keyBytes;
        }

        public final String getAlgorithm() {
            return "HmacSHA512";
        }

        public final byte[] getEncoded() {
            return this.keyBytes;
        }

        public final String getFormat() {
            return "RAW";
        }
    }

    public HmacKeyStore() throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
        keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
    }

    @Nullable
    public static SecretKey getHmacKey() {
        // The first lookup is done without the lock so that the common case, where the key already
        // exists, does not block.
        SecretKey hmacKey = getKey("hmac_sha_256_key_alias");
        if (hmacKey != null) {
            return hmacKey;
        }
        SecretKey hmacKey2;
        synchronized (HmacKeyStore.class) {
            // The key is read again under the lock so that two threads that both missed it cannot
            // each generate a key and overwrite the other's entry.
            hmacKey2 = getKey("hmac_sha_256_key_alias");
            if (hmacKey2 == null) {
                try {
                    KeyGenerator instance = KeyGenerator.getInstance("HmacSHA256");
                    instance.init(256);
                    hmacKey2 = instance.generateKey();
                    Logger2.log("b", "getHmacKeyForce alias: " + "hmac_sha_256_key_alias");
                    // The key is generated in memory first and then imported with the
                    // KeyProtection purpose flag 4 (KeyProperties.PURPOSE_SIGN).
                    keyStore.setEntry("hmac_sha_256_key_alias", new KeyStore.SecretKeyEntry(hmacKey2), new KeyProtection.Builder(4).build());
                } catch (Exception e) {
                    // Any failure is only logged, so the caller gets null if generation failed, or
                    // the in-memory key if only the import failed.
                    Logger2.error("HmacKeyStore", String.valueOf(e.getMessage()), e);
                }
            }
        }
        return hmacKey2;
    }

    public static HmacKeyStore getInstance() throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
        // This is double-checked locking on the volatile field, so at most one instance is built
        // and the keystore is loaded once. Constructor exceptions propagate to the caller.
        if (instance == null) {
            synchronized (HmacKeyStore.class) {
                if (instance == null) {
                    instance = new HmacKeyStore();
                }
            }
        }
        return instance;
    }

    @Nullable
    public static SecretKey getKey(String alias) {
        try {
            // AndroidKeyStore entries take a null password. A missing alias yields null, and any
            // exception, including a non-secret entry failing the cast, is logged and also yields
            // null.
            return (SecretKey) keyStore.getKey(alias, null);
        } catch (Exception e) {
            Logger2.error("HmacKeyStore", String.valueOf(e.getMessage()), e);
            return null;
        }
    }
}
