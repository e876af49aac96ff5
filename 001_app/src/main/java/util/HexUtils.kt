package util

import app.hex.bytesToHex as appBytesToHex
import app.hex.bytesToHexRange
import app.hex.hexToBytes as appHexToBytes

/** app.hex's byte-to-hex helpers as static members, the form the socket callbacks call. */
object HexUtils {
    @JvmStatic
    fun bytesToHex(bytes: ByteArray?): String = bytes.appBytesToHex()

    /** Hex of length bytes from offset; an out-of-range slice gives app.hex's error text. */
    @JvmStatic
    fun bytesRangeToHex(bytes: ByteArray?, offset: Int, length: Int): String = bytes.bytesToHexRange(offset, length)

    /** The bytes that hex text stands for (app.hex's hexToBytes). */
    @JvmStatic
    fun hexToBytes(hex: String?): ByteArray = hex.appHexToBytes()

    /** The first count characters of text, or all of it when shorter. */
    @JvmStatic
    fun takeFirst(count: Int, text: String): String = text.take(count)
}
