/*
 * Mutable holder for two long values, read and written directly.
 */
package app.databus;

public final class LongPair {

    public long first;

    public long second;
}
