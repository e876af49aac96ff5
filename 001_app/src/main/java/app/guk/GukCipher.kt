package app.guk

import app.model.CipherPayload
import app.model.CipherPayloadCopy
import app.model.KeyConfig
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The beacon cipher on the group key named by a KeyConfig (key label and version): the key is
 * derived with HKDF (the config's hash) from the label and version, with the config's keyBytes as
 * salt and its salt as info. Encryption is AES-GCM with a random IV; a signature is an HMAC of the
 * message's SHA-256 digest.
 */
class GukCipher {
    private var config: KeyConfig = KeyConfig()

    fun configure(config: KeyConfig) {
        this.config = config
    }

    /** The result holds the cipher text in iv and the IV in salt, as the GukCipherData log reads them. */
    fun encrypt(plainText: ByteArray): CipherPayload {
        val nonce = ByteArray(IV_LENGTH).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(deriveKey(), "AES"), GCMParameterSpec(TAG_BITS, nonce))
        return CipherPayload().apply {
            iv = cipher.doFinal(plainText)
            salt = nonce
            tag = config.salt
            hash = config.keyBytes
            text = config.passphrase
            key = config.hint
            length = config.keyLength
            label = config.digestAlgorithm
        }
    }

    fun decrypt(cipherText: ByteArray, iv: ByteArray): ByteArray {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(deriveKey(), "AES"), GCMParameterSpec(TAG_BITS, iv))
        return cipher.doFinal(cipherText)
    }

    /** The result holds the signature in iv and the message digest in salt. */
    fun sign(message: ByteArray): CipherPayloadCopy {
        val digest = sha256(message)
        return CipherPayloadCopy().apply {
            iv = mac(digest)
            salt = digest
            tag = config.salt
            hash = config.keyBytes
            text = config.passphrase
            key = config.hint
            length = config.keyLength
            label = config.digestAlgorithm
        }
    }

    /** The digest is taken from the message; a given digest must match it. */
    fun verify(message: ByteArray, signature: ByteArray, digest: ByteArray?): Boolean =
        sha256(message).let { computed ->
            (digest == null || MessageDigest.isEqual(digest, computed)) && MessageDigest.isEqual(mac(computed), signature)
        }

    private fun macAlgorithm(): String = "Hmac" + config.digestAlgorithm.uppercase().replace("-", "")

    private fun mac(data: ByteArray): ByteArray {
        val mac = Mac.getInstance(macAlgorithm())
        mac.init(SecretKeySpec(deriveKey(), macAlgorithm()))
        return mac.doFinal(data)
    }

    /** HKDF (RFC 5869): extract with keyBytes as salt, expand with the config's salt as info. */
    private fun deriveKey(): ByteArray {
        val algorithm = macAlgorithm()
        val material = (config.passphrase + (config.hint ?: "")).toByteArray(StandardCharsets.UTF_8)
        val extract = Mac.getInstance(algorithm)
        val salt = config.keyBytes
        extract.init(SecretKeySpec(if (salt == null || salt.isEmpty()) ByteArray(extract.macLength) else salt, algorithm))
        val prk = extract.doFinal(material)
        val expand = Mac.getInstance(algorithm)
        expand.init(SecretKeySpec(prk, algorithm))
        val okm = ByteArray(config.keyLength)
        var block = ByteArray(0)
        var offset = 0
        var counter = 1
        while (offset < okm.size) {
            expand.update(block)
            expand.update(config.salt ?: ByteArray(0))
            expand.update(counter.toByte())
            block = expand.doFinal()
            val count = minOf(block.size, okm.size - offset)
            System.arraycopy(block, 0, okm, offset, count)
            offset += count
            counter++
        }
        return okm
    }

    private fun sha256(data: ByteArray): ByteArray = MessageDigest.getInstance("SHA-256").digest(data)

    private companion object {
        const val TRANSFORMATION = "AES/GCM/NoPadding"
        const val IV_LENGTH = 12
        const val TAG_BITS = 128
    }
}
