// Stand-in for the accessory framework's crypto engine (a native library that is not here): it
// encrypts and decrypts a DataBus frame's data in place with the session key that the engine's own
// key exchange set up for each accessory. Without the engine no accessory has a session key, so
// every call answers -1, the failure its callers log; nothing is ever passed on unencrypted as if
// it had been encrypted.
package crypto;

import android.content.Context;

public final class CryptoEngine {
    private static final int NO_SESSION_KEY = -1;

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
        return NO_SESSION_KEY;
    }

    /**
     * Decrypts length bytes of data at offset from the accessory, in place; the answer is the
     * plaintext length, or zero or less on failure.
     */
    public static int decrypt(int keyType, int flags, int offset, int length, long accessoryId, byte[] data) {
        return NO_SESSION_KEY;
    }
}
