package pairing.packets

import app.hex.ByteArrayParser
import app.hex.lengthPrefixed
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The pairing packets' wire form, read back with the parser that the pairing side uses. */
@RunWith(RobolectricTestRunner::class)
class PairingPacketsTest {

    @Test
    fun aClientMessageSplitsBackIntoItsLengthPrefixedFields() {
        val nonce = ByteArray(300) { it.toByte() }
        val payload = ClientMessagePacket(version = 2, deviceName = "Pad ü", deviceId = byteArrayOf(9, 8), nonce = nonce).toPayload()

        assertEquals(0x42.toByte(), payload.type)
        val parser = ByteArrayParser(payload.data)
        assertEquals(0x42.toByte(), parser.readByte())
        assertEquals(2.toByte(), parser.readByte())
        assertEquals("Pad ü", String(parser.readVarBytes(), Charsets.UTF_8))
        assertArrayEquals(byteArrayOf(9, 8), parser.readVarBytes())
        assertArrayEquals(ByteArray(0), parser.readVarBytes())
        assertArrayEquals(nonce, parser.readVarBytes())
        assertEquals(0, parser.remaining())
    }

    @Test
    fun textAndKscPacketsKeepTheirFixedLayouts() {
        val text = ByteArrayParser(TextPacket(0x31, 0, "ok").toPayload().data)
        assertEquals(listOf<Byte>(0x31, 0), listOf(text.readByte(), text.readByte()))
        assertEquals("ok", String(text.readVarBytes()))

        val ksc = ByteArray(16) { 1 }
        val alias = ByteArray(6) { 2 }
        assertArrayEquals(byteArrayOf(0x0C, 0x20) + ksc + alias, KscPacket(ksc = ksc, kscAlias = alias).toPayload().data)
        assertEquals(24, KscPacket().toPayload().data.size)
    }

    @Test
    fun aTruncatedOrNonNumericLengthReadsAsNothing() {
        val truncated = ByteArrayParser(ByteArray(5) { 7 }.lengthPrefixed().copyOf(4))
        assertArrayEquals(ByteArray(0), truncated.readVarBytes())
        assertArrayEquals(ByteArray(0), ByteArrayParser(byteArrayOf(1, 'x'.code.toByte(), 5)).readVarBytes())
        assertEquals(0.toByte(), ByteArrayParser(ByteArray(0)).readByte())
    }
}
