package crypto;

import error.AttestationWrapException;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA256.
 */
public final class Hmac {

    public static final String ALGORITHM = "HmacSHA256";

    private Hmac() {
    }

    /** HMAC-SHA256 of data under key (32 bytes). */
    public static byte[] compute(byte[] data, byte[] key) throws AttestationWrapException {
        try {
            Mac mac = Mac.getInstance(ALGORITHM);
            mac.init(new SecretKeySpec(key, ALGORITHM));
            return mac.doFinal(data);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new AttestationWrapException(e);
        }
    }
}
