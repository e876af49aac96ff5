/*
 * Wraps one byte and prints it as hex by encoding a one-element array.
 */
package app.advertise

import encoding.ByteCodec
import encoding.Encoding

class ByteCodeHolder(
    val value: Byte,
) {

    internal val valueLazy = lazy { value }

    override fun toString(): String {
        return ByteCodec.encode(byteArrayOf(value), 0, 1, Encoding.HexEncoding)
    }
}
