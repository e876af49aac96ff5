/*
 * Checked exception that carries only a message, with no cause.
 */
package app.checksum;

public final class ChecksumException extends Exception {
    public ChecksumException(String message) {
        super(message);
    }
}
