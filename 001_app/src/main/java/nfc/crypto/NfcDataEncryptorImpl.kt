/*
 * Encrypts NFC data with AES-GCM under SecretKeyManager's key and puts a fresh random 12-byte
 * nonce in front, so the decryptor can split it off. A nonzero nfc_tag_de_state secure setting, a
 * missing key or any cipher error makes it return the plaintext unchanged.
 */
package nfc.crypto

import android.provider.Settings
import app.hex.bytesToHex
import app.log5.DiscLogger
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec

class NfcDataEncryptorImpl : Encryptor {

    val logger = DiscLogger("NFC-Security", "NfcDataEncryptorImpl")

    override fun encrypt(plainData: ByteArray): ByteArray {
        // The setting is read through ContextFactory's Context. An absent setting defaults to 0,
        // which lets encryption go ahead.
        val secureSettingRejectTagDecrypt = Settings.Secure.getInt(
            lazy(ContextFactory).value.contentResolver,
            "nfc_tag_de_state",
            0
        )

        logger.info("secureSettingRejectTagDecrypt: $secureSettingRejectTagDecrypt")

        if (secureSettingRejectTagDecrypt != 0) {
            logger.warn("stop encrypting because of de state")
            return plainData
        }

        val secretKey = SecretKeyManager.getSecretKey() ?: run {
            logger.info("encrypt: secretKey is invalid")
            return plainData
        }

        try {
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")

            // A new nonce on every call stops GCM from reusing a nonce under the same key.
            val nonce = ByteArray(12)
            SecureRandom().nextBytes(nonce)

            val gcmSpec = GCMParameterSpec(128, nonce)
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, gcmSpec)

            // The result holds the ciphertext with the 16-byte tag after it. For example, 20
            // plaintext bytes give 36 bytes here and 48 once the nonce is added.
            val cipherText = cipher.doFinal(plainData)

            // Output layout: nonce followed by the ciphertext
            val encryptedData = nonce + cipherText

            logger.info("encrypt-cipherText: ${encryptedData.bytesToHex()}")

            return encryptedData
        } catch (error: Exception) {
            logger.error("encrypt error: ", error)
            return plainData
        }
    }
}
