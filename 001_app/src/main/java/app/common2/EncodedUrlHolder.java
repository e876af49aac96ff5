package app.common2;

/**
 * The split-update server's address in the encoded form that CalsaRenRequestBuilder decodes. The
 * encoded address is not among the project's files and none is written in its place, so it is
 * empty: the combined request has no address.
 */
public final class EncodedUrlHolder {
    public static final int[] encodedUrl = new int[0];

    private EncodedUrlHolder() {
    }
}
