package app.checksum

import org.junit.Assert.assertArrayEquals
import org.junit.Test
import java.io.File
import java.io.RandomAccessFile
import java.security.MessageDigest

/** Digests fed from a segment of a file, as the checksum code reads an archive piece by piece. */
class FileSegmentDigestTest {

    @Test
    fun feedsTheBytesAtThePositionWithinTheSegmentToEveryDigest() {
        val bytes = ByteArray(64) { it.toByte() }
        val file = File.createTempFile("segment", ".bin").apply { deleteOnExit(); writeBytes(bytes) }
        RandomAccessFile(file, "r").use { raf ->
            val segment = FileSegmentDigest(raf.channel, 10, 40)
            val sha = MessageDigest.getInstance("SHA-256")
            val md5 = MessageDigest.getInstance("MD5")
            // Position 5 of a segment at offset 10 is file byte 15.
            segment.updateDigests(arrayOf(sha, md5), 5, 20)
            val expected = bytes.copyOfRange(15, 35)
            assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(expected), sha.digest())
            assertArrayEquals(MessageDigest.getInstance("MD5").digest(expected), md5.digest())
        }
    }
}
