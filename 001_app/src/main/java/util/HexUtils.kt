package util

import app.hex.bytesToHex as appBytesToHex
import app.hex.bytesToHexRange

/** app.hex's byte-to-hex helpers as static members, the form the socket callbacks call. */
object HexUtils {
    @JvmStatic
    fun bytesToHex(bytes: ByteArray?): String = bytes.appBytesToHex()

    /** Hex of length bytes from offset; an out-of-range slice gives app.hex's error text. */
    @JvmStatic
    fun bytesRangeToHex(bytes: ByteArray?, offset: Int, length: Int): String = bytes.bytesToHexRange(offset, length)
}
