package app.share2;

import java.util.function.Function;

/**
 * Kind 0 expects a ShareConnectorState target and logs the error before rethrowing it; every
 * other kind rethrows it unlogged. A mismatched target fails with ClassCastException.
 */
public final class ErrorLoggingFunction<T> implements Function<Throwable, T> {
    public final int kind;
    public final Object target;

    public ErrorLoggingFunction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.util.function.Function
    public final T apply(Throwable error) {
        try {
            switch (this.kind) {
                case 0:
                    ShareConnectorState shareConnectorState = (ShareConnectorState) this.target;
                    shareConnectorState.getLogger().error("requestConnection error=" + error.getMessage(), error);
                    // Kind 0 never returns a value. It logs the error and sends the same throwable
                    // back to the caller.
                    throw error;
                default:
                    throw error;
            }
        } catch (Throwable thrown) {
            // Checked throwables leave apply undeclared, so callers can receive exceptions that
            // Function does not declare.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
