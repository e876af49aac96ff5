package app.keystore

import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.SecureRandom
import java.security.spec.ECGenParameterSpec
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

/**
 * AES helpers of the pairing and NFC channels, and the EC key pair of this side of a handshake.
 * Data of any length goes through CBC with PKCS#5 padding; one 16-byte block goes through CBC
 * without padding, so its output stays one block.
 */
object AesCipher {
    private const val CBC_PADDED = "AES/CBC/PKCS5Padding"
    private const val CBC_BLOCK = "AES/CBC/NoPadding"

    /** The key pair made by the last generateKeyPair; null until one was made. */
    @Volatile
    private var serverKeyPair: KeyPair? = null

    @JvmStatic
    fun encrypt(key: SecretKey, iv: IvParameterSpec, data: ByteArray, random: SecureRandom): ByteArray =
        Cipher.getInstance(CBC_PADDED).run {
            init(Cipher.ENCRYPT_MODE, key, iv, random)
            doFinal(data)
        }

    @JvmStatic
    fun encryptCbc(key: SecretKey, iv: IvParameterSpec, data: ByteArray, random: SecureRandom): ByteArray =
        encrypt(key, iv, data, random)

    @JvmStatic
    fun decrypt(key: SecretKey, iv: IvParameterSpec, data: ByteArray): ByteArray = run(CBC_PADDED, Cipher.DECRYPT_MODE, key, iv, data)

    @JvmStatic
    fun decryptCbc(key: SecretKey, iv: IvParameterSpec, data: ByteArray): ByteArray = decrypt(key, iv, data)

    @JvmStatic
    fun encryptBlock(key: SecretKey, iv: IvParameterSpec, data: ByteArray): ByteArray = run(CBC_BLOCK, Cipher.ENCRYPT_MODE, key, iv, data)

    @JvmStatic
    fun decryptBlock(key: SecretKey, iv: IvParameterSpec, data: ByteArray): ByteArray = run(CBC_BLOCK, Cipher.DECRYPT_MODE, key, iv, data)

    /** Decrypts one 16-byte chunk of a stream that was encrypted block by block under the same iv. */
    @JvmStatic
    fun transform(key: SecretKey, iv: IvParameterSpec, chunk: ByteArray): ByteArray = decryptBlock(key, iv, chunk)

    /** A P-256 key pair, kept as this side's pair; null if the platform cannot make one. */
    @JvmStatic
    fun generateKeyPair(): KeyPair? = try {
        KeyPairGenerator.getInstance("EC").run {
            initialize(ECGenParameterSpec("secp256r1"))
            generateKeyPair()
        }.also { serverKeyPair = it }
    } catch (e: Exception) {
        null
    }

    @JvmStatic
    fun getServerKeyPair(): KeyPair? = serverKeyPair

    private fun run(transformation: String, mode: Int, key: SecretKey, iv: IvParameterSpec, data: ByteArray): ByteArray =
        Cipher.getInstance(transformation).run {
            init(mode, key, iv)
            doFinal(data)
        }
}
