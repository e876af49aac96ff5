package app.util

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertNull
import org.junit.Test

class AnnotationHelperTest {

    @Test
    fun compressedPayloadInflatesBackWithinTheCap() {
        val data = ByteArray(800) { (it % 7).toByte() }
        val framed = ByteArray(11) + data
        val compressed = AnnotationHelper.compress(framed, 11, data.size, 0, 0)!!
        val packed = ByteArray(5) + compressed.getArray().copyOf(compressed.getLength())

        val restored = AnnotationHelper.decompress(5, compressed.getLength(), 800, packed)!!
        assertArrayEquals(data, restored.getArray().copyOf(restored.getLength()))
        // one byte under the real size, and bytes that are no deflate stream, both fail
        assertNull(AnnotationHelper.decompress(5, compressed.getLength(), 799, packed))
        assertNull(AnnotationHelper.decompress(0, 4, 800, byteArrayOf(1, 2, 3, 4)))
        // data that does not shrink is left as it was
        assertNull(AnnotationHelper.compress(byteArrayOf(42), 0, 1, 0, 0))
    }

    @Test
    fun typedPacketCarriesLengthAndChecksum() {
        assertArrayEquals(byteArrayOf(1, 1, 1, 0, 3), AnnotationHelper.buildTypedPacket(0x01, byteArrayOf(0x00)))
        assertArrayEquals(
            byteArrayOf(1, 2, 2, 0x7F, 0x7F, 3),
            AnnotationHelper.buildTypedPacket(0x02, byteArrayOf(0x7F, 0x7F))
        )
    }
}
