/*
 * Wraps a byte array; toString encodes it as hex once and caches the text.
 */
package app.advertise

import encoding.ByteCodec

class ByteArrayIdentifier(
    val bytes: ByteArray,
) {

    private val hexLazy = lazy { ByteCodec.encodeHex(bytes) }
    private val bytesLazy = lazy { bytes }

    override fun toString(): String {
        return hexLazy.value
    }

    fun bytesValue(): ByteArray {
        return bytesLazy.value
    }
}
