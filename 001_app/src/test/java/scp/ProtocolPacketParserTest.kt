package scp

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** An SCP packet (NFC pairing data): its header, service records and payload read back. */
@RunWith(RobolectricTestRunner::class)
class ProtocolPacketParserTest {

    @Test
    fun anEncodedExtendedHeaderAndItsRecordsAreReadBack() {
        val payload = byteArrayOf(9, 8, 7)
        val records = ServiceRecordList(mutableListOf(
            ServiceRecordList.ServiceRecord(7, byteArrayOf(0xAA.toByte(), 0xBB.toByte())),
            ServiceRecordList.ServiceRecord(5, byteArrayOf(1))))
        val sent = ExtendedServiceHeader(2, 3, 4, rsvd = false, isServer = true, secured = 1, serviceRecords = records,
            spi = byteArrayOf(1, 2, 3, 4), length = payload.size, handshake = true, iid = 0x0102)

        val packet = ProtocolPacketParser.parseProtocolPacket(sent.encode() + payload)
        val header = packet.header as ExtendedServiceHeader
        assertEquals(listOf(2, 3, 4, 1, 0x0102), listOf(header.version, header.type, header.protocolVersion, header.secured, header.iid).map { it.toInt() })
        assertTrue(header.isServer && header.handshake)
        assertArrayEquals(byteArrayOf(1, 2, 3, 4), header.spi)
        assertEquals(listOf(7, 5), header.serviceRecords.records.map { it.tag.toInt() })
        assertArrayEquals(byteArrayOf(0xAA.toByte(), 0xBB.toByte()), header.serviceRecords.records[0].value)
        assertArrayEquals(payload, packet.payload.payload)
    }

    @Test
    fun aVersionOneHeaderCarriesItsSpiAndAShortPacketIsRefused() {
        val packet = ProtocolPacketParser.parseProtocolPacket(
            byteArrayOf(0x12, 0x31, 0, 2, 0, 0, 0, 0, 5, 6, 7, 8, 0x44, 0x55))
        val header = packet.header as BasicServiceHeader
        assertEquals(1, header.version.toInt())
        assertArrayEquals(byteArrayOf(5, 6, 7, 8), header.spi)
        assertArrayEquals(byteArrayOf(0x44, 0x55), packet.payload.payload)
        assertThrows(Exception::class.java) { ProtocolPacketParser.parseProtocolPacket(ByteArray(11)) }
    }
}
