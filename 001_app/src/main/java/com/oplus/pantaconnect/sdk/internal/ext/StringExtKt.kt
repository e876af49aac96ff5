/*
 * Parses hex text into bytes, and masks strings for logging by keeping only their second half.
 */
package com.oplus.pantaconnect.sdk.internal.ext

import java.util.regex.Pattern

private const val RADIX_16 = 16

internal fun String?.hexStrToByteArray(): ByteArray {
    if (this == null || this.isEmpty()) return ByteArray(0)

    val pattern: Pattern = Pattern.compile("^[a-fA-F0-9]+$")
    val matcher = pattern.matcher(this)
    // Any non-hex character yields an empty array.
    if (!matcher.matches()) return ByteArray(0)

    return try {
        // Each pair of characters becomes one byte, and an odd trailing character is dropped, so
        // "ABC" gives the single byte 0xAB.
        this.windowed(2, 2).map {
            it.toInt(RADIX_16).toByte()
        }.toByteArray()
    } catch (exception: NumberFormatException) {
        ByteArray(0)
    }
}

internal fun String.sensitive(): String {
    val length = this.length
    val half = length shr 1
    // For "abcdef", half is 3, which gives "**def".
    return "**${substring(half)}"
}
