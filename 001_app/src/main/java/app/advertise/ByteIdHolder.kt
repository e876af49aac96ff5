/*
 * Wraps one id byte; getByteValue returns it unchanged and toString prints it as hex.
 */
package app.advertise

import encoding.ByteCodec
import encoding.Encoding

class ByteIdHolder(
    val value: Byte,
) {
    private val valueLazy = lazy { value }

    fun getByteValue(): Byte = valueLazy.value

    override fun toString(): String {
        return ByteCodec.encode(byteArrayOf(value), 0, 1, Encoding.HexEncoding)
    }
}
