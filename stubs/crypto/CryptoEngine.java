// Stand-in for the accessory framework's crypto engine (a native library that is not here): it
// encrypts and decrypts a DataBus frame's data in place with the session key of the accessory,
// the key its link's authentication agreed (AccessoryInfo.secretKey), by the links' own cipher
// (CryptoCipher: AES-GCM, 24 bytes more). An accessory without a key answers -1, the failure its
// callers log; nothing is ever passed on unencrypted as if it had been encrypted.
package crypto;

import android.content.Context;

import app.accessory.AccessoryInfo;
import crypto2.CryptoCipher;
import crypto2.CryptoException2;
import datatrans.transport.AccessoryController;

public final class CryptoEngine {
    private static final int NO_SESSION_KEY = -1;
    private static final int CIPHER_BLOCK = 24;

    private static volatile CryptoEngine instance;

    private CryptoEngine() {
    }

    /** The one engine; context may be null once the engine is up. */
    public static CryptoEngine getInstance(Context context) {
        CryptoEngine engine = instance;
        if (engine == null) {
            synchronized (CryptoEngine.class) {
                if (instance == null) {
                    instance = new CryptoEngine();
                }
                engine = instance;
            }
        }
        return engine;
    }

    /**
     * Encrypts length bytes of data at offset for the accessory, in place; the answer is the new
     * data length, or zero or less on failure.
     */
    public static int encrypt(int keyType, int flags, int offset, int length, long accessoryId, byte[] data) {
        CryptoCipher cipher = sessionCipher(accessoryId);
        if (cipher == null) {
            return NO_SESSION_KEY;
        }
        try {
            cipher.encryptInPlace(offset, length, data);
            return length + CIPHER_BLOCK;
        } catch (CryptoException2 e) {
            return NO_SESSION_KEY;
        }
    }

    /**
     * Decrypts length bytes of data at offset from the accessory, in place; the answer is the
     * plaintext length, or zero or less on failure.
     */
    public static int decrypt(int keyType, int flags, int offset, int length, long accessoryId, byte[] data) {
        CryptoCipher cipher = sessionCipher(accessoryId);
        if (cipher == null) {
            return NO_SESSION_KEY;
        }
        try {
            return cipher.decrypt(offset, length, data);
        } catch (CryptoException2 e) {
            return NO_SESSION_KEY;
        }
    }

    /** The cipher of the accessory's session key; null when the accessory is gone or has none. */
    private static CryptoCipher sessionCipher(long accessoryId) {
        AccessoryInfo accessory = AccessoryController.getAccessoryInfo(accessoryId);
        if (accessory == null || accessory.getSecretKey() == null) {
            return null;
        }
        try {
            return new CryptoCipher(accessory.getSecretKey());
        } catch (CryptoException2 e) {
            return null;
        }
    }
}
