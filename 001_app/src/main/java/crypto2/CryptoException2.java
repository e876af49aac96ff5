/*
 * Checked exception that carries a message and, through the first constructor, an underlying
 * cause.
 */
package crypto2;

public final class CryptoException2 extends Exception {
    private static final long serialVersionUID = -8812690429042316862L;

    public CryptoException2(String message, Throwable cause) {
        super(message, cause);
    }

    public CryptoException2(String message) {
        super(message);
    }
}
