// Stand-in for the crypto engine SDK's failure when the system has no crypto engine.
package crypto;

public class CryptoException extends Exception {
    public CryptoException() {
        super("crypto engine not supported");
    }
}
