package crypto;

import error.AttestationWrapException;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;

import javax.crypto.KeyAgreement;

/**
 * ECDSA signing and verification, and the ECDH agreement of the SIGMA key exchange.
 */
public final class SignatureVerifier {

    /** The SIGMA messages sign a 32-byte HMAC directly, without hashing it again. */
    public static final String SIGMA_ALGORITHM = "NONEwithECDSA";

    private SignatureVerifier() {
    }

    /** Signs data (an HMAC of the transcript) with the local static EC private key. */
    public static byte[] sign(PrivateKey privateKey, byte[] data) throws AttestationWrapException {
        if (privateKey == null) {
            throw new AttestationWrapException("Local private key is null");
        }
        try {
            Signature signature = Signature.getInstance(SIGMA_ALGORITHM);
            signature.initSign(privateKey);
            signature.update(data);
            return signature.sign();
        } catch (GeneralSecurityException e) {
            throw new AttestationWrapException(e);
        }
    }

    /** Whether signature is a valid signature of data under publicKey with the given algorithm. */
    public static boolean verify(byte[] data, byte[] signature, PublicKey publicKey, String algorithm)
            throws AttestationWrapException {
        try {
            Signature verifier = Signature.getInstance(algorithm);
            verifier.initVerify(publicKey);
            verifier.update(data);
            return verifier.verify(signature);
        } catch (GeneralSecurityException e) {
            throw new AttestationWrapException(e);
        }
    }

    /** The ECDH shared secret of a private key and the peer's public key. */
    public static byte[] computeSharedSecret(PrivateKey privateKey, PublicKey peerPublicKey)
            throws NoSuchAlgorithmException, InvalidKeyException {
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(privateKey);
        agreement.doPhase(peerPublicKey, true);
        return agreement.generateSecret();
    }
}
