package param;

/**
 * Thrown when an attestation or SIGMA parameter is missing or out of range.
 */
public class AttestationParamException extends Exception {

    public AttestationParamException(String message) {
        super(message);
    }
}
