/*
 * Exposes a fixed window of a file channel as a DigestSource. Positions passed to updateDigests
 * are relative to offset, and each call memory-maps just the requested range read-only and feeds
 * it to every digest in the array.
 */
package app.checksum;

import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

public final class FileSegmentDigest implements DigestSource {
    public final long length;
    public final long offset;
    public final FileChannel channel;

    public FileSegmentDigest(FileChannel channel, long offset, long length) {
        this.channel = channel;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final long size() {
        return length;
    }

    @Override
    public final void updateDigests(MessageDigest[] messageDigests, long position, int size) throws IOException {
        // Converts the window-relative position into a file position; for example, offset 100 and
        // position 20 map from byte 120.
        long skipping = offset + position;
        FileChannel ch = channel;
        if (ch != null) {
            // Callers must keep position plus size within length, because this method does not
            // check the range against the window.
            MappedByteBuffer mappedByteBuffer = ch.map(FileChannel.MapMode.READ_ONLY, skipping, size);
            if (mappedByteBuffer != null) {
                mappedByteBuffer.load();
                // Every digest reads the same mapped segment from its start.
                for (MessageDigest messageDigest : messageDigests) {
                    mappedByteBuffer.position(0);
                    messageDigest.update(mappedByteBuffer);
                }
            }
        }
    }
}
