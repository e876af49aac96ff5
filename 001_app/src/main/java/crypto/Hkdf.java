package crypto;

import error.AttestationWrapException;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HKDF with HMAC-SHA256 (RFC 5869): extract a pseudorandom key from the input keying material and
 * the salt, then expand it with the info to the asked length.
 */
public final class Hkdf {

    private static final int HASH_LEN = 32;

    private Hkdf() {
    }

    /**
     * @param length output length in bytes, at most 255 * 32
     * @param ikm    input keying material (e.g. an ECDH shared secret)
     * @param salt   salt; null or empty stands for 32 zero bytes
     * @param info   context and application specific information
     */
    public static byte[] derive(int length, byte[] ikm, byte[] salt, byte[] info) throws AttestationWrapException {
        if (ikm == null) {
            throw new AttestationWrapException("HKDF input key material is null");
        }
        if (length < 0 || length > 255 * HASH_LEN) {
            throw new AttestationWrapException("HKDF output length out of range: " + length);
        }
        try {
            Mac mac = Mac.getInstance(Hmac.ALGORITHM);
            byte[] realSalt = (salt == null || salt.length == 0) ? new byte[HASH_LEN] : salt;
            mac.init(new SecretKeySpec(realSalt, Hmac.ALGORITHM));
            byte[] prk = mac.doFinal(ikm);

            mac.init(new SecretKeySpec(prk, Hmac.ALGORITHM));
            ByteArrayOutputStream out = new ByteArrayOutputStream(length);
            byte[] block = new byte[0];
            for (int counter = 1; out.size() < length; counter++) {
                mac.update(block);
                if (info != null) {
                    mac.update(info);
                }
                mac.update((byte) counter);
                block = mac.doFinal();
                out.write(block, 0, Math.min(block.length, length - out.size()));
            }
            return out.toByteArray();
        } catch (GeneralSecurityException e) {
            throw new AttestationWrapException(e);
        }
    }
}
