/*
 * Sized data source that feeds a byte range into several message digests.
 */
package app.checksum;

import java.io.IOException;
import java.security.MessageDigest;

public interface DigestSource {
    long size();

    void updateDigests(MessageDigest[] messageDigests, long position, int size) throws IOException;

}
