package tlv

import app.contract.ErrorCode2
import app.contract.ProtocolDeviceId
import app.contract.ServiceException
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import packet.QueryingPayload

/** The TLV codec the discovery packets are framed with: a querying payload packs and parses back. */
class TlvCodecTest {

    private val deviceId = byteArrayOf(1, 2, 3, 4, 5, 6)

    @Test
    fun aQueryingPayloadParsesBackIntoItsTaggedFields() {
        val bytes = QueryingPayload(ProtocolDeviceId(deviceId), "Pad").encode()
        val root = TlvCodec.parse(0, bytes)
        assertEquals(0x200, root.tagNumber)
        assertEquals(TagClass.CONSTRUCTED, root.tagClass)
        assertEquals(bytes.size - 4, root.length)
        assertEquals(listOf(0x201, 0x202), root.children.map { it.tagNumber })
        assertArrayEquals(deviceId, root.children[0].value)
        assertEquals("Pad", root.children[1].value.decodeToString())
    }

    @Test
    fun fixedSizeChildrenCarryNoLengthAndBrokenInputIsAnUnpackOrPackError() {
        val int32 = TlvCodec.pack(0x10D, TagClass.INT32, byteArrayOf(0, 0, 0, 3))
        assertEquals(6, int32.size)
        val nested = TlvCodec.pack(0x10C, TagClass.CONSTRUCTED, int32 + TlvCodec.pack(0x111, TagClass.BYTES, byteArrayOf(9)))
        val children = TlvCodec.parse(0, nested).children
        assertEquals(listOf(0x10D to TagClass.INT32, 0x111 to TagClass.BYTES), children.map { it.tagNumber to it.tagClass })
        assertArrayEquals(byteArrayOf(0, 0, 0, 3), children[0].value)
        assertArrayEquals(byteArrayOf(9), children[1].value)

        fun errorOf(block: () -> Unit): ErrorCode2? = try {
            block(); fail("no error"); null
        } catch (e: ServiceException) {
            e.error
        }
        assertEquals(ErrorCode2.CONN_CSDP_UNPACK_ERROR, errorOf { TlvCodec.parse(0, nested.copyOf(nested.size - 1)) })
        assertEquals(ErrorCode2.CONN_CSDP_UNPACK_ERROR, errorOf { TlvCodec.parse(0, byteArrayOf(0x20)) })
        assertEquals(ErrorCode2.CONN_CSDP_PACK_ERROR, errorOf { TlvCodec.pack(0x111, TagClass.BYTES, null) })
    }
}
