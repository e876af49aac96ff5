/*
 * Turns byte ranges into hex, Base64 or UTF-8 text, checking the range before any copy or decode.
 */
package encoding

import java.util.Base64

object ByteCodec {

    /**
     * Throws IndexOutOfBoundsException unless index lies in [0, size), length in (0, size] and the
     * range ends within the array; for example size 6, index 4, length 3 ends at 7 and fails the
     * last check.
     */
    fun checkBounds(index: Int, length: Int, bytes: ByteArray) {
        if (index < 0 || index >= bytes.size) {
            throw IndexOutOfBoundsException(
                "index: $index (expected: range[0, ${bytes.size})), length: $length"
            )
        }
        if (length <= 0 || length > bytes.size) {
            throw IndexOutOfBoundsException(
                "length: $length (expected: range(0, ${bytes.size}]), index: $index"
            )
        }
        if (bytes.size < index + length) {
            throw IndexOutOfBoundsException(
                "index: $index, length: $length (expected: range(0, ${bytes.size}])"
            )
        }
    }

    fun encodeBase64(bytes: ByteArray): String =
        encode(bytes, 0, bytes.size, Encoding.Base64Encoding)

    fun encodeUtf8(bytes: ByteArray): String =
        encode(bytes, 0, bytes.size, Encoding.Utf8Encoding)

    fun encodeHex(bytes: ByteArray): String =
        encode(bytes, 0, bytes.size, Encoding.HexEncoding)

    fun encode(bytes: ByteArray, off: Int, len: Int, encoding: Encoding): String =
        when {
            // An empty range returns at once, before checkBounds, which would reject any empty
            // array.
            len == 0 -> ""
            else -> {
                checkBounds(off, len, bytes)
                when (encoding) {
                    Encoding.Utf8Encoding -> bytes.decodeToString(off, len + off)
                    Encoding.Base64Encoding -> Base64.getEncoder().encodeToString(bytes.copyOfRange(off, len + off))
                    // Each byte is formatted as unsigned, so bytes 0x0A and 0xFF give 0AFF.
                    Encoding.HexEncoding -> {
                        checkBounds(off, len, bytes)
                        // Two upper-case hex digits per byte, no separator
                        bytes.copyOfRange(off, len + off).joinToString("") { "%02X".format(it) }
                    }
                }
            }
        }
}
