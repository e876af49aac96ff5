package com.heytap.finding.base.utils

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

/** The byte codec that the finding frames are built and read with. */
class ByteArrayUtilTest {

    @Test
    fun hexTextRoundTripsEveryByteAndRejectsBrokenText() {
        val bytes = byteArrayOf(0, 0x0f, 0x7f, -128, -1)
        assertEquals("000F7F80FF", ByteArrayUtil.toHexStr(bytes))
        assertArrayEquals(bytes, ByteArrayUtil.fromHexStr("000f7F80ff"))

        assertEquals("", ByteArrayUtil.toHexStr(null))
        assertEquals(0, ByteArrayUtil.fromHexStr("ABC").size)
        assertEquals(0, ByteArrayUtil.fromHexStr("zz00").size)
    }

    @Test
    fun numbersAreWrittenBigEndianAndReadBackWithTheirHighBits() {
        assertArrayEquals(byteArrayOf(0x12, 0x34, 0x56, 0x78), ByteArrayUtil.fromInt(0x12345678))
        assertEquals(-2, ByteArrayUtil.toInt(ByteArrayUtil.fromInt(-2)))
        val big = 0x0102030405060780L
        assertArrayEquals(byteArrayOf(1, 2, 3, 4, 5, 6, 7, -128), ByteArrayUtil.fromLong(big))
        assertEquals(big, ByteArrayUtil.toLong(ByteArrayUtil.fromLong(big)))
        assertEquals(Long.MIN_VALUE, ByteArrayUtil.toLong(ByteArrayUtil.fromLong(Long.MIN_VALUE)))

        // Into a frame at an offset; a frame too short for the number is left as it was.
        val frame = ByteArray(6)
        ByteArrayUtil.intToByteArray(-1, frame, 2)
        assertArrayEquals(byteArrayOf(0, 0, -1, -1, -1, -1), frame)
        ByteArrayUtil.longToByteArray(1L, frame, 0)
        assertArrayEquals(byteArrayOf(0, 0, -1, -1, -1, -1), frame)
        assertEquals(0L, ByteArrayUtil.toLong(ByteArray(4)))

        assertArrayEquals(byteArrayOf(1, 2, 3), ByteArrayUtil.compose(byteArrayOf(1), byteArrayOf(), byteArrayOf(2, 3)))
    }
}
