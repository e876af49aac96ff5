package rds

import android.util.Base64
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The crypto of the remote domain service's requests: the body is AES/CBC under a one-time key and
 * IV given as text, Base64 on the wire, and the one-time key goes to the server RSA-encrypted
 * with the server's public key. Until that key is set (Base64 of its X.509 encoding), encryptKey
 * fails.
 */
object RdsCrypto {
    @Volatile
    var serverPublicKey: String? = null

    fun encrypt(plain: String, key: String, iv: String): Result<String> = runCatching {
        Base64.encodeToString(aes(Cipher.ENCRYPT_MODE, key, iv).doFinal(plain.toByteArray()), Base64.NO_WRAP)
    }

    fun decrypt(content: String, key: String, iv: String): Result<String> = runCatching {
        String(aes(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(content, Base64.NO_WRAP)))
    }

    fun encryptKey(key: String): Result<String> = runCatching {
        val encoded = serverPublicKey ?: throw IllegalStateException("no server public key")
        val publicKey = KeyFactory.getInstance("RSA")
            .generatePublic(X509EncodedKeySpec(Base64.decode(encoded, Base64.NO_WRAP)))
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        Base64.encodeToString(cipher.doFinal(key.toByteArray()), Base64.NO_WRAP)
    }

    private fun aes(mode: Int, key: String, iv: String): Cipher =
        Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
            init(mode, SecretKeySpec(key.toByteArray(), "AES"), IvParameterSpec(iv.toByteArray()))
        }
}
