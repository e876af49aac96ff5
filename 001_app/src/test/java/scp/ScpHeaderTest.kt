package scp

import connection.raw.ConnectType2
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ScpHeaderTest {

    private fun bytes(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }

    @Test
    fun extendedHeaderFramesRecordChain() {
        val header = ExtendedServiceHeader(
            version = 4, type = 0, protocolVersion = 3, rsvd = false, isServer = true, secured = 1,
            serviceRecords = ServiceRecordList(
                mutableListOf(
                    ServiceRecordList.ServiceRecord(7, bytes(0xAA, 0xBB)),
                    ServiceRecordList.ServiceRecord(9, bytes(0x01)),
                )
            ),
            spi = bytes(1, 2, 3, 4), length = 300, handshake = true, iid = 0x0102,
        )
        assertArrayEquals(
            bytes(
                0x40, 0x35, 0x01, 0x2C, 7, 1, 0x01, 0x02, 1, 2, 3, 4,
                9, 2, 0xAA, 0xBB,
                0, 1, 0x01,
            ),
            header.encode(),
        )
        assertEquals(ConnectType2.SYSTEM_SERVICE, header.serviceType)
        assertTrue(header.isSecured() && header.isHandshake())
        assertEquals(0x5, header.flags.toInt())
    }

    @Test
    fun basicHeaderIsTwelveBytesWithZeroSpib() {
        val header = BasicServiceHeader(
            version = 1, mtype = 0x02, protocolVersion = 3, spib = null, spi = bytes(9, 8, 7, 6),
            rsvd = 0, secured = 1, length = 5,
        )
        assertArrayEquals(bytes(0x12, 0x31, 0, 5, 0, 0, 0, 0, 9, 8, 7, 6), header.encode())
        assertEquals(ConnectType2.APP_SERVICE, header.serviceType)
        assertEquals(ConnectType2.UNKNOWN, BasicServiceHeader(1, 0x07, 3, null, ByteArray(4), 0, 0, 0).serviceType)
    }
}
