package app.guk

import app.model.KeyConfig
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.security.MessageDigest
import javax.crypto.AEADBadTagException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** The beacon cipher as the beacon crypto configures it: the peer's salt as keyBytes, "Beacon" as info. */
class GukCipherTest {
    private fun cipher(peerSalt: ByteArray) = GukCipher().apply {
        configure(KeyConfig().apply { salt = "Beacon".toByteArray(); keyBytes = peerSalt })
    }

    private fun hex(s: String) = s.chunked(2).map { it.toInt(16).toByte() }.toByteArray()

    @Test
    fun encryptedTextDecryptsUnderTheSameKeyOnlyAndUntouched() {
        val plain = "fast connect".toByteArray()
        val sealed = cipher(byteArrayOf(1, 2, 3)).encrypt(plain)
        assertEquals(12, sealed.salt.size)
        assertFalse(plain.contentEquals(sealed.iv.copyOf(plain.size)))

        assertArrayEquals(plain, cipher(byteArrayOf(1, 2, 3)).decrypt(sealed.iv, sealed.salt))
        val tampered = sealed.iv.clone().also { it[0] = (it[0] + 1).toByte() }
        assertTrue(runCatching { cipher(byteArrayOf(1, 2, 3)).decrypt(tampered, sealed.salt) }.exceptionOrNull() is AEADBadTagException)
        assertTrue(runCatching { cipher(byteArrayOf(1, 2, 4)).decrypt(sealed.iv, sealed.salt) }.exceptionOrNull() is AEADBadTagException)
    }

    @Test
    fun aSignatureVerifiesForItsMessageOnly() {
        val message = "beacon".toByteArray()
        val signed = cipher(byteArrayOf(9)).sign(message)

        assertTrue(cipher(byteArrayOf(9)).verify(message, signed.iv, null))
        assertTrue(cipher(byteArrayOf(9)).verify(message, signed.iv, signed.salt))
        assertFalse(cipher(byteArrayOf(9)).verify("beacom".toByteArray(), signed.iv, null))
        assertFalse(cipher(byteArrayOf(8)).verify(message, signed.iv, null))
    }

    /** RFC 5869 test case 1: the signature is an HMAC keyed with the HKDF output. */
    @Test
    fun theKeyIsHkdfOfRfc5869() {
        val cipher = GukCipher().apply {
            configure(KeyConfig().apply {
                passphrase = String(ByteArray(22) { 0x0b }); hint = null
                keyBytes = hex("000102030405060708090a0b0c"); salt = hex("f0f1f2f3f4f5f6f7f8f9"); keyLength = 42
            })
        }
        val okm = hex("3cb25f25faacd57a90434f64d0362f2a2d2d0a90cf1a5a4c5db02d56ecc4c5bf34007208d5b887185865")
        val digest = MessageDigest.getInstance("SHA-256").digest("m".toByteArray())
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(okm, "HmacSHA256")) }.doFinal(digest)

        assertArrayEquals(mac, cipher.sign("m".toByteArray()).iv)
    }
}
