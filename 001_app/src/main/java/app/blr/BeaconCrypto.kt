/*
 * Implements CryptoProvider by building a fresh KeyConfig and GukCipher on every call, so verify,
 * encrypt, decrypt and sign share no cipher state. In each method the caller's salt argument
 * becomes the key bytes, while the KeyConfig salt is always the UTF-8 bytes of "Beacon". Any
 * Exception thrown inside is caught and returned as Result.failure. Every call ends by logging its
 * inputs, its outcome and any failure message under the GukCrypto tag.
 */
package app.blr

import app.codec.CommonUtils
import app.codec.maskString
import app.guk.GukCipher
import app.hex.bytesToHex
import app.log3.BeaconLog
import app.common.CommonHelper
import app.model.KeyConfig
import app.proto.PantaUtils
import app.request.CryptoProvider
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class BeaconCrypto : CryptoProvider {
    /**
     * Six bytes, the UTF-8 encoding of "Beacon", used as the KeyConfig salt in all four
     * operations.
     */
    private val beaconBytes: ByteArray = "Beacon".toByteArray(StandardCharsets.UTF_8)

    override fun verify(message: ByteArray, signature: ByteArray, salt: ByteArray): Result<Boolean> {
        // Holds only the failure message for the final log line and stays null on success.
        var exception: String? = null

        val result = try {
            val keyConfig = KeyConfig()
            keyConfig.salt = beaconBytes
            // The parameter named salt is used as key material here, not as the KeyConfig salt.
            keyConfig.keyBytes = salt
            // Verify and decrypt also set the passphrase, hint, a 32 key length and the sha256
            // digest; encrypt and sign leave these fields as KeyConfig() creates them.
            keyConfig.passphrase = "GUK_PASSPHRASE_PLACEHOLDER"
            keyConfig.hint = "1640086682674"
            keyConfig.keyLength = 32
            keyConfig.digestAlgorithm = "sha256"

            val cipher = GukCipher()
            cipher.configure(keyConfig)
            // SHA-256 digest of the whole message, 32 bytes, handed to cipher.verify together with
            // the raw message.
            val hashValue: ByteArray? = try {
                val messageDigest = MessageDigest.getInstance("SHA-256")
                messageDigest.update(message, 0, message.size)
                messageDigest.digest()
            } catch (cause: NoSuchAlgorithmException) {
                BeaconLog.logErrorTagged(
                    "HashFunction",
                    "Sha256 NoSuchAlgorithmException, ${cause.message}",
                )
                null
            }

            val verified = cipher.verify(message, signature, hashValue)
            // Logged only after verify returns; a thrown exception skips this line and ends in the
            // outer catch.
            BeaconLog.logInfoTagged("GukCrypto", "verify, " + CommonHelper.describeGukConfig(keyConfig))
            Result.success(verified)
        } catch (cause: Exception) {
            Result.failure(cause)
        }

        exception = result.exceptionOrNull()?.message

        // Each input is hex-encoded and then passed through maskString with 4 before logging; the
        // result prints true, false, or null on failure.
        BeaconLog.logInfoTagged(
            "GukCrypto",
            "verify, message=${CommonUtils.maskString(4, bytesToHex(message))}, " +
                "signature=${CommonUtils.maskString(4, bytesToHex(signature))}, " +
                "salt=${CommonUtils.maskString(4, bytesToHex(salt))}, " +
                "result=${result.getOrNull()}, exception=$exception",
        )
        return result
    }

    /**
     * Configures only the fixed salt and the caller's key bytes, then returns the two cipher parts
     * as a two-element list.
     */
    override fun encrypt(message: ByteArray, salt: ByteArray): Result<List<ByteArray>> {
        var exception: String? = null

        val result = try {
            val keyConfig = KeyConfig()
            keyConfig.salt = beaconBytes
            keyConfig.keyBytes = salt
            val cipher = GukCipher()
            cipher.configure(keyConfig)
            val encrypted = cipher.encrypt(message)
            BeaconLog.logInfoTagged("GukCrypto", "encrypt, " + CommonHelper.describeGukCipherData(encrypted))
            // Fixed order: index 0 is the IV, index 1 the cipher text, as the packets read them.
            // Decrypt takes them back as separate arguments. GukCipher returns the cipher text in
            // iv and the IV in salt.
            Result.success(listOf(encrypted.salt, encrypted.iv))
        } catch (cause: Exception) {
            Result.failure(cause)
        }

        exception = result.exceptionOrNull()?.message
        // Null on failure, in which case both indexed entries in the log print null.
        val encryptedParts = result.getOrNull()
        BeaconLog.logInfoTagged(
            "GukCrypto",
            "encrypt, plainText=${CommonUtils.maskString(4, bytesToHex(message))}, " +
                "salt=${CommonUtils.maskString(4, bytesToHex(salt))}, " +
                "result={[0]=${encryptedParts?.get(0)?.let(::bytesToHex)}, " +
                "[1]=${encryptedParts?.get(1)?.let(::bytesToHex)}}, " +
                "exception=$exception",
        )
        return result
    }

    /**
     * Sets the same extra KeyConfig fields as verify, then passes cipherText and iv to GukCipher
     * in that order.
     */
    override fun decrypt(
        cipherText: ByteArray,
        iv: ByteArray,
        salt: ByteArray,
    ): Result<ByteArray> {
        var exception: String? = null

        val result = try {
            val keyConfig = KeyConfig()
            keyConfig.salt = beaconBytes
            keyConfig.keyBytes = salt
            keyConfig.passphrase = "GUK_PASSPHRASE_PLACEHOLDER"
            keyConfig.hint = "1640086682674"
            keyConfig.keyLength = 32
            keyConfig.digestAlgorithm = "sha256"
            val cipher = GukCipher()
            cipher.configure(keyConfig)
            val plainText = cipher.decrypt(cipherText, iv)
            BeaconLog.logInfoTagged("GukCrypto", "decrypt, " + CommonHelper.describeGukConfig(keyConfig))
            Result.success(plainText)
        } catch (cause: Exception) {
            Result.failure(cause)
        }

        exception = result.exceptionOrNull()?.message
        BeaconLog.logInfoTagged(
            "GukCrypto",
            "decrypt, cipherText=${CommonUtils.maskString(4, bytesToHex(cipherText))}, " +
                "iv=${CommonUtils.maskString(4, bytesToHex(iv))}, " +
                "salt=${CommonUtils.maskString(4, bytesToHex(salt))}, " +
                "result=${result.getOrNull()?.let { CommonUtils.maskString(4, bytesToHex(it)) }}, " +
                "exception=$exception",
        )
        return result
    }

    /**
     * Returns only the iv field of GukCipher's sign result as the signature; the full result is
     * only described in the log.
     */
    override fun sign(message: ByteArray, salt: ByteArray): Result<ByteArray> {
        var exception: String? = null

        val result = try {
            val keyConfig = KeyConfig()
            keyConfig.salt = beaconBytes
            keyConfig.keyBytes = salt
            val cipher = GukCipher()
            cipher.configure(keyConfig)
            val signData = cipher.sign(message)
            BeaconLog.logInfoTagged("GukCrypto", "sign, " + PantaUtils.describeGukSignature(signData))
            Result.success(signData.iv)
        } catch (cause: Exception) {
            Result.failure(cause)
        }

        exception = result.exceptionOrNull()?.message
        BeaconLog.logInfoTagged(
            "GukCrypto",
            "sign, message=${CommonUtils.maskString(4, bytesToHex(message))}, " +
                "result=${result.getOrNull()?.let(::bytesToHex)}, exception=$exception",
        )
        return result
    }

    /**
     * Always reports availability, with no check of GukCipher or the digest provider.
     */
    override fun isAvailable(): Boolean = true
}
