package app.keystore

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import app.hex.bytesToHex
import app.hex.hexToBytes
import java.security.KeyStore
import java.util.Optional
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.Mac
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

/**
 * Encrypts small values (addresses, device ids, keys) for the databases under an AES key that the
 * Android keystore holds by alias, made on first use. An encryption gives Pair(iv as hex, cipher
 * bytes); the iv is stored beside the value and handed back to decrypt it. A null alias means the
 * default "aes_ctr_key_alias". Every failure gives an empty Optional (or null for the cipher calls).
 */
object BytesCodec {
    private const val KEYSTORE = "AndroidKeyStore"
    private const val DEFAULT_ALIAS = "aes_ctr_key_alias"
    private const val CTR = "AES/CTR/NoPadding"

    @JvmStatic
    fun encrypt(alias: String?, plain: ByteArray): Optional<Pair<String, ByteArray>> = try {
        val (iv, cipher) = getEncryptCipher(alias ?: DEFAULT_ALIAS, CTR) ?: return Optional.empty()
        Optional.of(Pair(iv, cipher.doFinal(plain)))
    } catch (e: Exception) {
        Optional.empty()
    }

    @JvmStatic
    fun decrypt(alias: String?, iv: String, encrypted: ByteArray): Optional<ByteArray> = try {
        Optional.ofNullable(getDecryptCipher(alias ?: DEFAULT_ALIAS, iv, CTR)?.doFinal(encrypted))
    } catch (e: Exception) {
        Optional.empty()
    }

    /** Encrypts under the default alias (the address migration calls it so). */
    @JvmStatic
    fun encrypt(plain: ByteArray): Optional<Pair<String, ByteArray>> = encrypt(null, plain)

    // The other names its callers use for the same two calls.
    @JvmStatic
    fun encode(alias: String?, plain: ByteArray): Optional<Pair<String, ByteArray>> = encrypt(alias, plain)

    @JvmStatic
    fun encryptWithIv(alias: String?, plain: ByteArray): Optional<Pair<String, ByteArray>> = encrypt(alias, plain)

    // As Pair(cipher text as hex, iv bytes): the order AesKeyAliasLoader's PairToKeyMapper reads
    // (encryptedText, iv), which AesKeyAliasLookup hands back to findOptional.
    @JvmStatic
    fun findKeyOptional(alias: String?, plain: ByteArray): Optional<Pair<String, ByteArray>> =
        encrypt(alias, plain).map { Pair(it.second.bytesToHex(), it.first.hexToBytes()) }

    @JvmStatic
    fun decode(alias: String?, iv: String, encrypted: ByteArray): Optional<ByteArray> = decrypt(alias, iv, encrypted)

    /** Decrypts to a UTF-8 string. */
    @JvmStatic
    fun findOptional(alias: String?, iv: String, encrypted: ByteArray): Optional<String> =
        decrypt(alias, iv, encrypted).map { it.toString(Charsets.UTF_8) }

    /** Encrypts and names the alias used: Triple(alias, iv as hex, cipher bytes). */
    @JvmStatic
    fun decode(alias: String?, plain: ByteArray): Optional<Triple<String, String, ByteArray>> =
        encrypt(alias, plain).map { Triple(alias ?: DEFAULT_ALIAS, it.first, it.second) }

    /** HMAC-SHA256 under the keystore's HMAC key: the same value gives the same bytes, so it can be looked up by. */
    @JvmStatic
    fun hmac(data: ByteArray): Optional<ByteArray> = try {
        HmacKeyStore.getInstance()
        val key = HmacKeyStore.getHmacKey() ?: return Optional.empty()
        Optional.of(Mac.getInstance("HmacSHA256").run {
            init(key)
            doFinal(data)
        })
    } catch (e: Exception) {
        Optional.empty()
    }

    @JvmStatic
    fun hash(data: ByteArray): Optional<ByteArray> = hmac(data)

    /** A cipher set to encrypt with a fresh random iv, with that iv as hex; null if the key can't be had. */
    @JvmStatic
    fun getEncryptCipher(alias: String, transformation: String): Pair<String, Cipher>? {
        val key = getOrCreateKey(alias) ?: return null
        val cipher = Cipher.getInstance(transformation)
        cipher.init(Cipher.ENCRYPT_MODE, key)
        return Pair(cipher.iv.bytesToHex(), cipher)
    }

    /** A cipher set to decrypt under the given iv (hex); null if the key can't be had. */
    @JvmStatic
    fun getDecryptCipher(alias: String, iv: String?, transformation: String): Cipher? {
        val key = getOrCreateKey(alias) ?: return null
        return Cipher.getInstance(transformation).apply {
            init(Cipher.DECRYPT_MODE, key, IvParameterSpec(iv.hexToBytes()))
        }
    }

    @Synchronized
    private fun getOrCreateKey(alias: String): SecretKey? {
        val keyStore = KeyStore.getInstance(KEYSTORE).apply { load(null) }
        (keyStore.getKey(alias, null) as? SecretKey)?.let { return it }
        val spec = KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
            .setBlockModes(KeyProperties.BLOCK_MODE_CTR, KeyProperties.BLOCK_MODE_CBC)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE, KeyProperties.ENCRYPTION_PADDING_PKCS7)
            .setKeySize(256)
            .build()
        return KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEYSTORE).run {
            init(spec)
            generateKey()
        }
    }
}
