package app.info

import app.blr.BeaconParseException
import app.blr.DelegatingKeyCodec
import app.guk.GukCipher
import app.model.KeyConfig
import app.request.CryptoProvider
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ServiceCharacteristicPacketTest {

    /** Encrypts by handing back a fixed iv and the plain bytes reversed, or a preset result. */
    private class FakeCrypto(private val answer: ((ByteArray) -> Result<List<ByteArray>>)? = null) : CryptoProvider {
        override fun verify(message: ByteArray, signature: ByteArray, salt: ByteArray) = Result.success(true)
        override fun isAvailable() = true
        override fun sign(message: ByteArray, salt: ByteArray) = Result.success(ByteArray(0))
        override fun encrypt(message: ByteArray, salt: ByteArray): Result<List<ByteArray>> =
            answer?.invoke(message) ?: Result.success(listOf(byteArrayOf(9, 9), message.reversedArray()))
        override fun decrypt(cipherText: ByteArray, iv: ByteArray, salt: ByteArray) = Result.success(cipherText)
    }

    @Test
    fun unpackFramesTheEncryptedServiceDataBehindTypeAndLength() {
        val packet = ServiceCharacteristicPacket(BeaconLinkServicePacket(0x05, byteArrayOf(1, 2, 3)))

        val parts = packet.unpack(FakeCrypto()).getOrThrow()

        assertArrayEquals(byteArrayOf(9, 9), parts[0])
        // type 1, length 4 (service id plus 3 encrypted bytes), service id 5, then the ciphertext
        assertArrayEquals(byteArrayOf(1, 4, 5, 3, 2, 1), parts[1])
    }

    @Test
    fun unpackFailsWhenTheProviderDoesNotGiveIvAndData() {
        val packet = ServiceCharacteristicPacket(BeaconLinkServicePacket(0x05, byteArrayOf(1, 2, 3)))

        val result = packet.unpack(FakeCrypto { Result.success(listOf(it)) })

        assertTrue(result.exceptionOrNull() is BeaconParseException)
        val failure = IllegalStateException("no key")
        assertEquals(failure, packet.unpack(FakeCrypto { Result.failure(failure) }).exceptionOrNull())
    }

    @Test
    fun unpackWithTheBeaconCodecGivesTheIvThatDecryptsTheData() {
        val parts = ServiceCharacteristicPacket(BeaconLinkServicePacket(0x05, byteArrayOf(1, 2, 3)))
            .unpack(DelegatingKeyCodec()).getOrThrow()

        val cipher = GukCipher().apply { configure(KeyConfig().apply { salt = "Beacon".toByteArray(); keyBytes = ByteArray(0) }) }
        // type 1, length and service id 5 come before the ciphertext
        assertArrayEquals(byteArrayOf(1, 2, 3), cipher.decrypt(parts[1].copyOfRange(3, parts[1].size), parts[0]))
    }
}
