/*
 * Renders byte arrays as uppercase hex text, two characters per byte, for a whole array or a
 * slice.
 */
package com.oplus.pantaconnect.sdk.internal.ext

internal const val BYTE_MAX = 0xFF

internal fun ByteArray?.byteArrayToHexStr(): String = byteArrayToHexStr(0, this?.size ?: 0)

internal fun ByteArray?.byteArrayToHexStr(offset: Int, length: Int): String {
    // Null or empty input gives an empty string whatever the offset and length.
    if (this == null || this.isEmpty()) return ""

    // A slice that runs past the end returns a message instead of throwing.
    if (offset + length > this.size) {
        return "convert byte array, out of index, offset:$offset, length:$length, byteLength:${this.size}"
    }

    // convert each byte to two hex chars
    val hexArray = "0123456789ABCDEF".toCharArray()
    val hexChars = CharArray(length * 2)
    for (j in 0 until length) {
        // Masking makes the byte unsigned, so -1 becomes 255 and prints as "FF".
        val v = this[offset + j].toInt() and BYTE_MAX
        hexChars[j * 2] = hexArray[v ushr 4]
        hexChars[j * 2 + 1] = hexArray[v and 0x0F]
    }

    return String(hexChars)
}
