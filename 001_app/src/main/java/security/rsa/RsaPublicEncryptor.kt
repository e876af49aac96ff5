/*
 * Encrypts a payload with an RSA public key given as X.509-encoded bytes, using OAEP padding and
 * returning any failure inside a Result instead of throwing.
 */
package security.rsa

import crypto2.ByteBlock
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

class RsaPublicEncryptor(
    val keyMaterial: ByteBlock,
) {
    fun encrypt(payload: ByteArray): Result<ByteArray> = runCatching {
        val cipher = Cipher.getInstance(RSA_TRANSFORM)
        val spec = X509EncodedKeySpec(keyMaterial.data)
        val publicKey = KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(spec)
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        // A single doFinal call means the payload must fit within one RSA block minus the OAEP
        // overhead.
        cipher.doFinal(payload)
    }

    private companion object {
        const val RSA_TRANSFORM = "RSA/NONE/OAEPPadding"
        const val KEY_ALGORITHM = "RSA"
    }
}
