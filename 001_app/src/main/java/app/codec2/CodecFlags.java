package app.codec2;

/**
 * Header values of the data-bus messages this device writes. The receiver keeps only messages
 * whose version has one of the low three bits set.
 */
public final class CodecFlags {
    public static final int version = 1;
    public static final int flags = version;

    private CodecFlags() {
    }
}
