package app.codec2

import com.oplus.peldato.datatrans.dbr.DataBusMsg
import error.CardPayload
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DbrSerializerTest {

    private fun message() = DataBusMsg().apply {
        version = 2
        msgType = 5
        sequence = 0x0102030405L
        ttl = 7
        hopCount = 1
        status = 3
        protocol = 11
        linkType = 4
        linkCost = 30
        source = "src-é"
        sender = "snd"
        destination = null
        nextHops = arrayListOf("hopA", "hopB")
        extra = byteArrayOf(8, 9)
        payload = "hello".toByteArray()
    }

    @Test
    fun messageSentOnTheBusIsReadBackWhole() {
        val bytes = DbrSerializer.serialize(message())
        val back = DbrSerializer.deserializeDataBusMsg(CardPayload(bytes, bytes.size))!!

        assertEquals(2.toShort(), back.version)
        assertEquals(5.toByte(), back.msgType)
        assertEquals(0x0102030405L, back.sequence)
        assertEquals(7.toByte(), back.ttl)
        assertEquals(1.toByte(), back.hopCount)
        assertEquals(3.toByte(), back.status)
        assertEquals(11, back.protocol)
        assertEquals(4, back.linkType)
        assertEquals(30, back.linkCost)
        assertEquals("src-é", back.source)
        assertEquals("snd", back.sender)
        assertNull("a null id stays null", back.destination)
        assertEquals(listOf("hopA", "hopB"), back.nextHops)
        assertEquals(2, back.nextHopCount)
        assertArrayEquals(byteArrayOf(8, 9), back.extra)
        assertArrayEquals("hello".toByteArray(), back.payload)
    }

    @Test
    fun cutFrameIsRejected() {
        val bytes = DbrSerializer.serialize(message())
        val cut = bytes.copyOf(bytes.size - 3)
        assertNull(DbrSerializer.deserializeDataBusMsg(CardPayload(cut, cut.size)))
    }
}
