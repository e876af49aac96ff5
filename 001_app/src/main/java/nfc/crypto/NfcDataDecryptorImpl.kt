/*
 * Reverses what NfcDataEncryptorImpl produces: it reads the first 12 bytes as the nonce and
 * AES-GCM decrypts the rest with the key from SecretKeyManager.
 */
package nfc.crypto

import app.log5.DiscLogger
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec

class NfcDataDecryptorImpl : Decryptor {

    val logger = DiscLogger("NFC-Security", "NfcDataDecryptorImpl")

    /**
     * With no key, or on any exception, the input comes back unchanged. Exceptions include input
     * shorter than 12 bytes and a failed tag check.
     */
    override fun decrypt(origin: ByteArray): ByteArray {
        val secretKey = SecretKeyManager.getSecretKey() ?: run {
            logger.info("decrypt: secretKey is invalid")
            return origin
        }

        return try {
            // The first 12 bytes carry the GCM nonce
            val nonce = origin.copyOfRange(0, 12)

            // The 128-bit tag length must equal the one the encryptor uses, or doFinal rejects the
            // data.
            val gcmSpec = GCMParameterSpec(128, nonce)

            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, secretKey, gcmSpec)

            val encryptedData = origin.copyOfRange(12, origin.size)
            val result = cipher.doFinal(encryptedData)

            logger.info("decrypt-plainText: size=${result.size}")

            result
        } catch (e: Exception) {
            logger.error("decrypt error and return origin data: ${e.message}", null)
            origin
        }
    }
}
