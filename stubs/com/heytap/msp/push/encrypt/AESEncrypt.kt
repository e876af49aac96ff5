// Stand-in for the push SDK's AESEncrypt (com.heytap.msp.push.encrypt), which no registry serves:
// decrypts a push message field, Base64 of a 16-byte IV followed by AES/CBC ciphertext, with a
// Base64 key.
package com.heytap.msp.push.encrypt

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AESEncrypt {
    private const val IV_SIZE = 16

    @JvmStatic
    fun decrypt(key: String, data: String?): String {
        val bytes = Base64.decode(data, Base64.DEFAULT)
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(
            Cipher.DECRYPT_MODE,
            SecretKeySpec(Base64.decode(key, Base64.DEFAULT), "AES"),
            IvParameterSpec(bytes, 0, IV_SIZE)
        )
        return String(cipher.doFinal(bytes, IV_SIZE, bytes.size - IV_SIZE), Charsets.UTF_8)
    }
}
