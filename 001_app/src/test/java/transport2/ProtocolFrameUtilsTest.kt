package transport2

import error.CardPayload
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import protocol.message.Frame
import protocol.message.FrameReader
import protocol.message.MessageParseException
import protocol.message.PacketWriter

@RunWith(RobolectricTestRunner::class)
class ProtocolFrameUtilsTest {

    private fun frameStart(frame: Frame, count: Int) =
        frame.payload.array().copyOfRange(frame.offset(), frame.offset() + count)

    @Test
    fun headerGoesInFrontOfWrittenData() {
        val writer = PacketWriter.ofLongs(3, 1L, 0x2AB)
        writer.writeByte(9)
        writer.writeInt(0x0102, 2)
        val frame = writer.buffer

        assertTrue(ProtocolFrameUtils.formHeader(1, 2, false, frame))

        // tag 0x2AB: type bit and the upper four tag bits, then the lower six with tagInt
        assertArrayEquals(byteArrayOf(0x1A, 0xAE.toByte(), 9, 1, 2), frameStart(frame, 5))
        assertEquals(2, frame.headerLength)
        assertEquals(5, frame.payloadLength) // the frame a link writes: header, then data
    }

    @Test
    fun extendedHeaderCarriesDataLength() {
        val frame = Frame.create(300, 1L, 5L)

        assertTrue(ProtocolFrameUtils.formHeader(0, 0, true, frame))

        assertArrayEquals(byteArrayOf(0, 0x14, 0x01, 0x2C), frameStart(frame, 4))
    }

    @Test
    fun refusesFrameWithoutTagOrHeadroom() {
        assertFalse(ProtocolFrameUtils.formHeader(0, 0, false, Frame.createOrigin(4, false)))

        val payload = CardPayload(ByteArray(8), 8)
        payload.setOffset(1)
        payload.setLength(4)
        assertFalse(ProtocolFrameUtils.formHeader(0, 0, false, Frame.buildFrame(1L, 5L, payload, 0)))
        assertEquals(1, payload.offset())
    }

    @Test
    fun readerReadsBackWhatWriterWroteUpToTheEnd() {
        val writer = PacketWriter.ofLongs(6, 1L, 7L)
        writer.writeByte(0x0D)
        writer.writeInt(0x1234, 2)
        writer.writeString("abc")
        val reader = FrameReader(writer.buffer)

        assertEquals(0x0D, reader.readByte("header").toInt())
        assertEquals(0x1234, reader.readInt(2, "transactionId"))
        assertEquals("abc", reader.readString(3, "text"))
        try {
            reader.readByte("past the end")
            fail()
        } catch (expected: MessageParseException) {
            assertEquals(6, reader.position - writer.buffer.offset())
        }
    }
}
