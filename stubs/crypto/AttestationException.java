// Stand-in for the crypto engine SDK's failure (the device's crypto engine is not here).
package crypto;

public class AttestationException extends Exception {
    public AttestationException(String message) {
        super(message);
    }
}
