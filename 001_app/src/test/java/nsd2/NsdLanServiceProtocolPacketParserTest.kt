package nsd2

import app.contract.ErrorCode2
import app.contract.ServiceException
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test

/** A resolved LAN service's TXT record, read into the discovered device it announces. */
class NsdLanServiceProtocolPacketParserTest {

    private fun record(vararg entries: Pair<String, String>) = entries.associate { it.first to it.second.toByteArray() }

    @Test
    fun aRecordGivesTheDeviceItAnnounces() {
        val name = "Pad".toByteArray().joinToString("") { "%02x".format(it) }
        val entry = NsdLanServiceProtocolPacketParser
            .parse(record("name" to name, "data" to "0a0b", "class" to "85", "port" to "8080", "other" to "x"))
            .toPacket("192.168.1.5", "_oaf._tcp", "svc-1")

        assertEquals("Pad", entry.nickName)
        assertEquals("0A0B", entry.from)
        assertEquals(0x85, entry.majorCategory)
        assertEquals("192.168.1.5", entry.metadata.address)
        assertEquals(8080, entry.metadata.port)
        assertEquals("svc-1", entry.fullName)
    }

    @Test
    fun aRecordWithABadPortOrAnEmptyClassFails() {
        for (bad in listOf(record("port" to "80a"), record("class" to ""))) {
            try {
                NsdLanServiceProtocolPacketParser.parse(bad)
                fail("parsed $bad")
            } catch (e: ServiceException) {
                assertEquals(ErrorCode2.PACK_NSD_PROTOCOL_PACKET_FAILED, e.error)
            }
        }
    }
}
