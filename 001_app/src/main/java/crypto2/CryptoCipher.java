package crypto2;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

/**
 * The cipher of an insecure Bluetooth link (BtSecureDecorator), with the link's key: AES-GCM in
 * place. A frame of n bytes is sent as n + 24: its ciphertext, a 12-byte tag, then the 12-byte
 * nonce (the 24 bytes of tail room frames keep for it).
 */
public final class CryptoCipher {
    private static final int NONCE = 12;
    private static final int TAG_BITS = 96;

    private final SecretKeyParams key;
    private final SecureRandom random = new SecureRandom();

    public CryptoCipher(SecretKeyParams key) throws CryptoException2 {
        if (key == null || key.secretKey == null) {
            throw new CryptoException2("no link key");
        }
        this.key = key;
    }

    /** Encrypts length bytes at offset in place; the buffer takes 24 bytes more after them. */
    public void encryptInPlace(int offset, int length, byte[] data) throws CryptoException2 {
        if (data.length < offset + length + 2 * NONCE) {
            throw new CryptoException2("no room for the tag and nonce");
        }
        byte[] nonce = new byte[NONCE];
        random.nextBytes(nonce);
        try {
            byte[] sealed = cipher(Cipher.ENCRYPT_MODE, nonce).doFinal(data, offset, length);
            System.arraycopy(sealed, 0, data, offset, sealed.length);
            System.arraycopy(nonce, 0, data, offset + sealed.length, NONCE);
        } catch (GeneralSecurityException e) {
            throw new CryptoException2("encrypt failed", e);
        }
    }

    /** Decrypts the length bytes at offset in place; answers the plain length (24 bytes fewer). */
    public int decrypt(int offset, int length, byte[] data) throws CryptoException2 {
        if (length < 2 * NONCE) {
            throw new CryptoException2("frame shorter than its tag and nonce");
        }
        byte[] nonce = java.util.Arrays.copyOfRange(data, offset + length - NONCE, offset + length);
        try {
            byte[] plain = cipher(Cipher.DECRYPT_MODE, nonce).doFinal(data, offset, length - NONCE);
            System.arraycopy(plain, 0, data, offset, plain.length);
            return plain.length;
        } catch (GeneralSecurityException e) {
            throw new CryptoException2("decrypt failed", e);
        }
    }

    private Cipher cipher(int mode, byte[] nonce) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, key.secretKey, new GCMParameterSpec(TAG_BITS, nonce));
        return cipher;
    }
}
