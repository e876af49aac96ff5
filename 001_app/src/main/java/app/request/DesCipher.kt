/*
 * Decrypts Base64 text that was encrypted with DES under a Base64-encoded key.
 */
package app.request

import android.util.Base64

import java.nio.charset.Charset
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException

import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec

/**
 * Has no instance members, so decryptDes in the companion is its only behaviour.
 */
abstract class DesCipher {
    companion object {
        @JvmStatic
        @Throws(
            InvalidKeyException::class,
            NoSuchAlgorithmException::class,
            InvalidKeySpecException::class,
            BadPaddingException::class,
            IllegalBlockSizeException::class,
            NoSuchPaddingException::class,
        )
        fun decryptDes(encrypted: String, password: String): String {
            val cipher = Cipher.getInstance("DES")
            // DESKeySpec uses the first 8 decoded key bytes and throws InvalidKeyException when
            // fewer are given.
            val keySpec = DESKeySpec(Base64.decode(password, 0))
            val sKeyFactory = SecretKeyFactory.getInstance("DES")
            // 2 = Cipher.DECRYPT_MODE
            cipher.init(2, sKeyFactory.generateSecret(keySpec))
            val decryptByte = cipher.doFinal(Base64.decode(encrypted, 0))
            // Decodes the plaintext with the platform default charset, then trims leading and
            // trailing characters at or below space, such as NUL padding.
            return String(decryptByte, Charset.defaultCharset()).trim { it <= ' ' }
        }
    }
}
