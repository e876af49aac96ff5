package app.crypto.ec

import org.junit.Assert.assertEquals
import org.junit.Test
import java.math.BigInteger
import java.security.KeyPairGenerator
import java.security.interfaces.ECPublicKey
import java.security.spec.ECGenParameterSpec
import java.security.spec.InvalidKeySpecException

/** Decoding a peer's P-256 public key as the SIGMA handshake receives it. */
class EcPublicPointTest {

    private val key: ECPublicKey = KeyPairGenerator.getInstance("EC").run {
        initialize(ECGenParameterSpec("secp256r1"))
        generateKeyPair().public as ECPublicKey
    }

    private fun coordinate(value: BigInteger) = EcPublicPoint.toFixedBytes(32, value)

    @Test
    fun uncompressedAndCompressedEncodingsGiveTheKeysPoint() {
        val x = coordinate(key.w.affineX)
        val y = coordinate(key.w.affineY)
        val uncompressed = byteArrayOf(4) + x + y
        val compressed = byteArrayOf(if (key.w.affineY.testBit(0)) 3 else 2) + x

        val fromUncompressed = EcPublicPoint.decodePoint(key.params, uncompressed)
        val fromCompressed = EcPublicPoint.decodePoint(key.params, compressed)

        assertEquals(key.w, fromUncompressed.point)
        assertEquals(key.w, fromCompressed.point)
        assertEquals(key.w, fromCompressed.toPublicKey().w)
    }

    @Test(expected = InvalidKeySpecException::class)
    fun compressedEncodingOfWrongLengthIsRefused() {
        EcPublicPoint.decodePoint(key.params, byteArrayOf(2) + coordinate(key.w.affineX) + byteArrayOf(0))
    }

    @Test(expected = InvalidKeySpecException::class)
    fun unknownPrefixIsRefused() {
        EcPublicPoint.decodePoint(key.params, byteArrayOf(5) + coordinate(key.w.affineX))
    }
}
