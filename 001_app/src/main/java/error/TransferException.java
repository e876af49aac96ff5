package error;

/**
 * Checked exception, so callers must catch or declare transfer failures.
 */
public final class TransferException extends Exception {
    /**
     * Constructs a new {@code Exception} that includes the current stack trace.
     */
    public TransferException(String msg) {
        super(msg);
    }
}
