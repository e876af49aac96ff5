/*
 * Checked exception for split loading failures, carrying either a message or a cause.
 */
package split.loader;

/**
 * split loader exception
 */
public final class SplitLoadException extends Exception {

    public SplitLoadException(String msg) {
        super(msg);
    }

    public SplitLoadException(Throwable t) {
        super(t);
    }

}
