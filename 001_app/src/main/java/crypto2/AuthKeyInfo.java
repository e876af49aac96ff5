package crypto2;

import javax.crypto.SecretKey;

/** What one side of an insecure link's authentication proves its key with: the key, its nonce and its counter. */
public final class AuthKeyInfo {
    public SecretKey key;
    public byte[] nonce;
    public long counter;
}
