package error;

/**
 * Wraps any failure of the attestation and SIGMA key exchange steps (crypto, JSON, encoding) in one
 * checked exception, keeping the original as the cause.
 */
public class AttestationWrapException extends Exception {

    public AttestationWrapException(String message) {
        super(message);
    }

    public AttestationWrapException(Throwable cause) {
        super(cause);
    }
}
