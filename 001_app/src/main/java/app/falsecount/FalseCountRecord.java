/*
 * Mutable per-key failure count and the start time of its window.
 */
package app.falsecount;

public final class FalseCountRecord {
    public int count = 0;
    public long firstTime = 0;
}
