package com.heytap.baselib.utils

import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

object SecurityUtils {

    /**
     * Checks the ECDSA (SHA256withECDSA) signature of packaged configs against a public key given
     * as the hex text of its X.509 encoding. A bad key or signature is a failed check.
     */
    object ECDSA {
        fun verify(data: ByteArray, sign: ByteArray, publicKey: String): Boolean = try {
            val keyBytes = ByteArray(publicKey.length / 2) { publicKey.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
            val key = KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(keyBytes))
            Signature.getInstance("SHA256withECDSA").run {
                initVerify(key)
                update(data)
                verify(sign)
            }
        } catch (e: Exception) {
            false
        }
    }
}
