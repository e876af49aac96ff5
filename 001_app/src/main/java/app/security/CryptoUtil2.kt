/*
 * Provides AES helpers that choose a block or a CBC routine from AesCipher by input length, a
 * one-slot duplicate check kept in a caller's map, and random byte generation. Cipher failures are
 * logged through a TaggedLogger and rethrown unchanged.
 */
package app.security

import app.codec.CommonUtils
import app.keystore.AesCipher
import app.logging.TaggedLogger
import java.security.SecureRandom
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object CryptoUtil2 {

    /**
     * Messages appear under "PTC.SERVICE.Security" with the prefix "-- NFC-Security --".
     */
    private val LOG: TaggedLogger = TaggedLogger("NFC-Security", "Security")

    /**
     * Stores [transactionId] under a key derived from the map's identity and
     * reports whether it equals the non-empty value stored there before.
     */
    fun isDuplicate(sharedPreferencesKey: MutableMap<String, ByteArray>, transactionId: ByteArray): Boolean {
        // The key depends only on the map object, so each map holds a single slot that every call
        // overwrites. Calls with bytes A, A, B return false, true, false.
        val key = System.identityHashCode(sharedPreferencesKey).toString()
        val previous = sharedPreferencesKey[key]
        sharedPreferencesKey[key] = transactionId
        // An empty stored value counts as none, so an empty id is never reported as a duplicate of
        // itself.
        if (null == previous || previous.isEmpty()) {
            return false
        }
        return transactionId.contentEquals(previous)
    }

    /** isDuplicate under the name the OOB key exchange checks a peer's salt by. */
    fun isDuplicateSalt(usedSalts: MutableMap<String, ByteArray>, salt: ByteArray): Boolean = isDuplicate(usedSalts, salt)

    fun decrypt(cipherParam: CipherParams, data: ByteArray): ByteArray =
        try {
            when {
                // Empty input returns an empty array without using the key or IV. Exactly 16 bytes
                // go to decryptBlock, and any other length, such as 32, goes to decryptCbc.
                data.isEmpty() -> ByteArray(0)
                data.size != 16 -> {
                    AesCipher.decryptCbc(
                        SecretKeySpec(cipherParam.key, "AES"),
                        IvParameterSpec(cipherParam.iv),
                        data
                    )
                }
                else -> {
                    AesCipher.decryptBlock(
                        SecretKeySpec(cipherParam.key, "AES"),
                        IvParameterSpec(cipherParam.iv),
                        data
                    )
                }
            }
        } catch (e: Exception) {
            // Failures are logged and rethrown to the caller.
            val stackTrace = CommonUtils.stackTraceToString(e)
            // The null throwable sends TaggedLogger down its plain error path, so the trace
            // reaches the log only as message text.
            LOG.error("decrypted, e=$stackTrace", null)
            throw e
        }

    fun encrypt(cipherParam: CipherParams, data: ByteArray): ByteArray =
        try {
            when {
                // Unlike decrypt there is no empty case, so an empty array goes to encryptCbc
                // along with a fresh SecureRandom.
                data.size != 16 -> {
                    AesCipher.encryptCbc(
                        SecretKeySpec(cipherParam.key, "AES"),
                        IvParameterSpec(cipherParam.iv),
                        data,
                        SecureRandom()
                    )
                }
                else -> {
                    AesCipher.encryptBlock(
                        SecretKeySpec(cipherParam.key, "AES"),
                        IvParameterSpec(cipherParam.iv),
                        data
                    )
                }
            }
        } catch (e: Exception) {
            LOG.error("encrypted, e=${CommonUtils.stackTraceToString(e)}", null)
            throw e
        }

    /**
     * Creates a new SecureRandom for each call. Length 0 gives an empty array, and a negative
     * length throws NegativeArraySizeException.
     */
    fun randomBytes(length: Int): ByteArray =
        SecureRandom().let { random ->
            ByteArray(length).also { random.nextBytes(it) }
        }
}
