/*
 * Turns a secret string into its UTF-8 bytes for PIN and customized authentication modes. Any
 * other mode, or a null secret, yields an empty array.
 */
package pairing

import pair2.AuthMode

class AuthSecretMapper : (AuthMode, String?) -> ByteArray {

    override fun invoke(mode: AuthMode, secret: String?): ByteArray =
        when (mode) {
            AuthMode.PIN_AUTHENTICATION, AuthMode.CUSTOMIZE_AUTHENTICATION -> {
                secret?.encodeToByteArray() ?: ByteArray(0)
            }
            else -> ByteArray(0)
        }

    companion object {
        val instance = AuthSecretMapper()
    }
}
