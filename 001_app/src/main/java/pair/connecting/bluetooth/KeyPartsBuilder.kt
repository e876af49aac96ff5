/*
 * On each call, builds a 16-byte key part: the prefix byte, then the low three bytes of mask, then
 * a new 12-byte SecureRandom nonce.
 */
package pair.connecting.bluetooth

import app.hex.concat
import java.security.SecureRandom

class KeyPartsBuilder(
    private val prefix: Byte,
    private val mask: Int
) : () -> ByteArray by {

    /**
     * Each byte is masked before it is shifted down, so mask 0x0A0B0C gives 0A 0B 0C, with the
     * most significant byte first.
     */
    val bytes = ByteArray(Int.SIZE_BYTES - Byte.SIZE_BYTES) {
        (mask and (0b1111_1111 shl ((2 - it) * Byte.SIZE_BITS))shr
                ((2 - it) * Byte.SIZE_BITS)
                ).toByte()
    }

    val nonce = ByteArray(12)
    SecureRandom().nextBytes(nonce)

    concat(byteArrayOf(prefix), bytes, nonce)
}
