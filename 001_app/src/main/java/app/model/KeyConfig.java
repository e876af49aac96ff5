/*
 * Default key settings: a fixed passphrase, no hint, an empty salt, a 32-byte key buffer with a
 * matching keyLength, and the digest name sha256.
 */
package app.model;

import java.nio.charset.StandardCharsets;

public final class KeyConfig {
    public String hint;
    public int keyLength;
    public byte[] keyBytes;
    public String passphrase;
    public byte[] salt;
    public String digestAlgorithm;
    public KeyConfig() {
        passphrase = "SMDiaFleJ9QsTNpa";
        hint = null;
        byte[] saltX = "".getBytes(StandardCharsets.UTF_8);
        salt = saltX;
        // Sized to match keyLength, which is also 32.
        keyBytes = new byte[32];
        keyLength = 32;
        digestAlgorithm = "sha256";
    }
}
