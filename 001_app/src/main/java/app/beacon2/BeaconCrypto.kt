/*
 * Adapts the Crypto interface to GukCipher. Each of verify, encrypt, sign and decrypt builds a
 * fresh KeyConfig, configures a new GukCipher with it and runs one operation, so no cipher state
 * carries over between calls. The caller's salt argument becomes the config's keyBytes, and the
 * config's own salt is always the fixed beaconLabel bytes. Each method wraps its work in a Result
 * that turns any Exception into a failure, then logs the masked inputs with the outcome, on
 * success and on failure alike.
 */
package app.beacon2

import app.cipher.GukCipher
import app.common.CommonHelper
import logging.Logger2 as ServiceSmartNetworking
import app.hex.bytesToHex
import app.hex.maskIdentifier
import app.log5.DiscLog
import app.model.KeyConfig
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class BeaconCrypto : Crypto {
    /**
     * UTF-8 bytes of "Beacon", set as KeyConfig.salt in all four operations; it is the only field,
     * so an instance holds no per-call state.
     */
    private val beaconLabel: ByteArray = "Beacon".toByteArray(StandardCharsets.UTF_8)
    override fun verify(message: ByteArray, signature: ByteArray, salt: ByteArray): Result<Boolean> {
        return try {
            // verify and decrypt set the same six fields with the same values, while encrypt and
            // sign set only salt and keyBytes.
            val config = KeyConfig().apply {
                this.salt = beaconLabel
                keyBytes = salt
                passphrase = "YOUR_PASSPHRASE"
                hint = "1640086682674"
                keyLength = 32
                digestAlgorithm = "sha256"
            }
            val gukCipher = GukCipher()
            gukCipher.configure(config)

            // The third argument is the SHA-256 digest of the whole message. If no SHA-256
            // provider exists, a warning is logged and null is passed in its place.
            Result.success(gukCipher.verify(message, signature, try {
                MessageDigest.getInstance("SHA-256").also { it.update(message, 0, message.size) }
                    .digest()
            } catch (e: NoSuchAlgorithmException) {
                ServiceSmartNetworking.warning(
                    "HashFunction",
                    "Sha256 NoSuchAlgorithmException, ${e.message}"
                )
                null
            }).also {
                DiscLog.logErrorWithTag("GukCrypto", "verify, ${CommonHelper.describeGukConfig(config)}")
            })
        } catch (e: Exception) {
            Result.failure(e)
        }.also {
            DiscLog.logErrorWithTag(
                "GukCrypto",
                "verify, message=${message.bytesToHex().maskIdentifier()}, " +
                        "signature=${signature.bytesToHex().maskIdentifier()}, " +
                        "salt=${salt.bytesToHex().maskIdentifier()}, " +
                        "result=${it.getOrNull()}, exception=${it.exceptionOrNull()?.message}"
            )
        }
    }

    override fun encrypt(plainText: ByteArray, salt: ByteArray): Result<List<ByteArray>> {
        return try {
            val config = KeyConfig().apply {
                this.salt = beaconLabel
                keyBytes = salt
            }
            val gukCipher = GukCipher()
            gukCipher.configure(config)
            // The list is the encrypt result's salt field first and its iv field second;
            // SystemServicePacket.secureUnpack reads index 0 as the IV and index 1 as the
            // ciphertext.
            Result.success(gukCipher.encrypt(plainText).run {
                listOf(this.salt, this.iv).also {
                    DiscLog.logErrorWithTag("GukCrypto", "encrypt, ${CommonHelper.describeGukCipherData(this)}")
                }
            })
        } catch (e: Exception) {
            Result.failure(e)
        }.also {
            DiscLog.logErrorWithTag(
                "GukCrypto",
                "encrypt, plainText=${plainText.bytesToHex().maskIdentifier()}, " +
                        "salt=${salt.bytesToHex().maskIdentifier()}, " +
                        "result={[0]=${it.getOrNull()?.get(0)?.bytesToHex()}, " +
                        "[1]=${it.getOrNull()?.get(1)?.bytesToHex()}}, " +
                        "exception=${it.exceptionOrNull()?.message}"
            )
        }
    }

    /**
     * Always true, so the usability check in retrieveSecureBeaconLinkService never fails with this
     * class.
     */
    override fun isUsable(): Boolean = true

    override fun sign(message: ByteArray, salt: ByteArray): Result<ByteArray> {
        return try {
            val config = KeyConfig().apply {
                this.salt = beaconLabel
                keyBytes = salt
            }
            val gukCipher = GukCipher()
            gukCipher.configure(config)
            // The whole signature result is logged, then only its iv field is returned as the
            // signature bytes.
            Result.success(gukCipher.sign(message).also {
                DiscLog.logWarningWithTag("GukCrypto", "sign, ${CommonHelper.describeGukSignatureData(it)}")
            }.iv)
        } catch (e: Exception) {
            Result.failure(e)
        }.also {
            DiscLog.logErrorWithTag(
                "GukCrypto",
                "sign, message=${message.bytesToHex().maskIdentifier()}, " +
                        "result=${it.getOrNull()?.bytesToHex()}, " +
                        "exception=${it.exceptionOrNull()?.message}"
            )
        }
    }

    override fun decrypt(cipherText: ByteArray, iv: ByteArray, salt: ByteArray): Result<ByteArray> {
        return try {
            // Matches the verify config field for field, so decryption uses the same passphrase,
            // hint, key length and digest settings.
            val config = KeyConfig().apply {
                this.salt = beaconLabel
                keyBytes = salt
                passphrase = "YOUR_PASSPHRASE"
                hint = "1640086682674"
                keyLength = 32
                digestAlgorithm = "sha256"
            }
            val gukCipher = GukCipher()
            gukCipher.configure(config)

            Result.success(gukCipher.decrypt(cipherText, iv).also {
                DiscLog.logErrorWithTag("GukCrypto", "decrypt, ${CommonHelper.describeGukConfig(config)}")
            })
        } catch (e: Exception) {
            Result.failure(e)
        }.also {
            DiscLog.logErrorWithTag(
                "GukCrypto",
                "decrypt, cipherText=${cipherText.bytesToHex().maskIdentifier()}, " +
                        "iv=${iv.bytesToHex().maskIdentifier()}, " +
                        "salt=${salt.bytesToHex().maskIdentifier()}, " +
                        "result=${it.getOrNull()?.bytesToHex()?.maskIdentifier()}, exception=${it.exceptionOrNull()?.message}"
            )
        }
    }
}
