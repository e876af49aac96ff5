package sigma;

/**
 * Thrown when a SIGMA key exchange step (such as making the salt of an auth request) fails.
 */
public class SigmaException extends Exception {

    public SigmaException(String message) {
        super(message);
    }
}
