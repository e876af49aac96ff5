/*
 * Holds one compile-time int constant, defaultValue, equal to zero.
 */
package app.device6;

public final class DefaultStateHolder {
    public static final int defaultValue = 0;
}
