package app.wifidirect

import app.pair.error.UnpackWifiDirectNegotiationError
import connection.connector.Payload2
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pair2.SharedBytes
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/** The PC's encrypted Wi-Fi Direct negotiation packets (AES/CBC, one 16-byte block). */
@RunWith(RobolectricTestRunner::class)
class WifiDirectNegoPacketDecoderTest {

    private val session = SharedBytes(ByteArray(16) { it.toByte() }, ByteArray(16) { (it * 3).toByte() })

    private fun encrypted(plain: ByteArray) = Payload2(0x15, Cipher.getInstance("AES/CBC/NoPadding").run {
        init(Cipher.ENCRYPT_MODE, SecretKeySpec(session.bytes, "AES"), IvParameterSpec(session.extraBytes))
        doFinal(plain)
    })

    private val mac = byteArrayOf(0x0A, 0x0B, 0x0C, 0x0D, 0x0E, 0x0F)
    private val salt = byteArrayOf(9, 8, 7, 6)

    @Test
    fun negotiationParametersAreReadFromTheDecryptedBlock() {
        val plain = byteArrayOf(0x15) + mac + byteArrayOf(0x01, 0x02, 0x09, 0x6C, 0x17) + salt
        val result = WifiDirectNegoPacketDecoder.decryptNegoParams(encrypted(plain), session)
        assertEquals(0x0102, result.sessionId)
        assertArrayEquals(mac, result.params.peerMac)
        assertEquals(2412u, result.params.frequency)
        assertEquals(1.toByte(), result.params.wpsSetup)
        assertEquals(7.toByte(), result.params.pcGoIntent)
        assertArrayEquals(salt, result.params.salt)
    }

    @Test
    fun aWrongTypeOrUnknownWpsMethodFailsAsAnUnpackError() {
        val wrongType = byteArrayOf(0x16) + mac + byteArrayOf(0, 1, 0x09, 0x6C, 0x17) + salt
        val badWps = byteArrayOf(0x15) + mac + byteArrayOf(0, 1, 0x09, 0x6C, 0x27) + salt
        listOf(wrongType, badWps).forEach {
            assertThrows(UnpackWifiDirectNegotiationError::class.java) { WifiDirectNegoPacketDecoder.decryptNegoParams(encrypted(it), session) }
        }
    }

    @Test
    fun theAckTypeIsTheByteAfterTheAckMessageType() {
        assertEquals(0x03.toByte(), WifiDirectNegoPacketDecoder.decryptAckType(encrypted(byteArrayOf(0x18, 0x03) + ByteArray(14)), session))
        assertThrows(UnpackWifiDirectNegotiationError::class.java) {
            WifiDirectNegoPacketDecoder.decryptAckType(encrypted(byteArrayOf(0x15, 0x03) + ByteArray(14)), session)
        }
    }
}
