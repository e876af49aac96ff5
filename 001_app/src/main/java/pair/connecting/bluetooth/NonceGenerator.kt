/*
 * On each call, builds type byte 0x27, three zero bytes, then a new 12-byte SecureRandom nonce.
 */
package pair.connecting.bluetooth

import app.hex.concat
import java.security.SecureRandom

object NonceGenerator : () -> ByteArray by {
    val nonce = ByteArray(12)
    SecureRandom().nextBytes(nonce)

    concat(byteArrayOf(0x27), ByteArray(3), nonce)
}
