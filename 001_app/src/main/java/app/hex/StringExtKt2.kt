/*
 * Converts hex and address strings to bytes, and masks or shortens text for display.
 * maskIdentifier and maskSerial both delegate to maskExceptLast. maskJsonValues applies any such
 * mask function to the string values of chosen JSON keys. Invalid input yields an empty array or
 * string rather than an exception.
 */
package app.hex

import logging.Logger2
import java.util.regex.Pattern

fun String?.hexToBytes(): ByteArray {
    if (this == null || this.isEmpty()) return ByteArray(0)
    // Only hex digits pass; anything else, separators included, gives an empty array. Each pair of
    // characters becomes one byte, so "0aFF" gives [0x0A, 0xFF].
    if (!Pattern.compile("^[a-fA-F0-9]+$").matcher(this).matches()) return ByteArray(0)
    return try {
        val length = this.length / 2
        val byteArray = ByteArray(length)
        for (offset in 0 until length) {
            val str = this.substring(offset * 2, (offset * 2) + 2)
            byteArray[offset] = str.toInt(16).toByte()
        }
        byteArray
    } catch (e: NumberFormatException) {
        val message = e.toString()
        Logger2.warning("StringExt", message)
        ByteArray(0)
    }
}

fun String.maskExceptLast(revealLast: Int): String {
    if (this.isEmpty() || length == 1) return this
    // Strings of two to eight characters hide the first half, rounded up: "abcde" has maskEnd 3
    // and becomes "***de".
    if (length <= 8) {
        val maskEnd = length - length / 2
        val sb = StringBuilder()
        for (i in 0 until length) {
            if (i < maskEnd) {
                sb.append("*")
            } else {
                sb.append(this[i])
            }
        }
        return sb.toString()
    }
    // Longer strings become "*(n)" followed by the last four characters, where n is the length
    // minus revealLast capped at 8. A 12-character value with revealLast 4 gives "*(8)" and then
    // its last four characters.
    val maxReveal = if (revealLast > 8) 8 else revealLast
    val maskedLen = length - maxReveal
    val sb2 = StringBuilder("*($maskedLen)")
    for (i2 in length - 4 until length) {
        sb2.append(this[i2])
    }
    return sb2.toString()
}

fun String?.maskIdentifier(): String {
    return this@maskIdentifier?.maskExceptLast(4) ?: ""
}

fun String?.maskSerial(): String {
    return this@maskSerial?.maskExceptLast(6) ?: ""
}

fun String.maskJsonValues(keys: Array<String>, maskFunction: (String) -> String): String {
    var result = this
    for (key in keys) {
        val quotedKey = Pattern.quote(key)
        // Group 1 captures the quoted value with its JSON escapes intact. Each match is rewritten
        // without the original whitespace, and backslashes and quotes in the masked value are
        // escaped again before it is quoted.
        val regex = Regex( "\"$quotedKey\"\\s*:\\s*\"((?:\\\\[\"\\\\/bfnrt]|\\\\u[0-9a-fA-F]{4}|[^\"\\\\])*)\"")
        result = regex.replace(result) { matchResult ->
            val originalValue = matchResult.groupValues[1]
            var maskedValue = maskFunction(originalValue)
            maskedValue = maskedValue.replace("\\", "\\\\")
            maskedValue = maskedValue.replace("\"", "\\\"")
            "\"$key\":\"$maskedValue\""
        }
    }
    return result
}

fun String?.parseAddress(): ByteArray {
    // Colons are tried before dots. The separator is removed and the rest must be hex, so "AA:BB"
    // gives two bytes. A string with neither separator yields an empty array.
    if (this == null || this.isEmpty()) return ByteArray(0)
    return when {
        this.contains(":") -> this.replace(":", "").hexToBytes()
        this.contains(".") -> this.replace(".", "").hexToBytes()
        else -> ByteArray(0)
    }
}

fun String.truncateToUtf8Bytes(): String {
    val byteArray = this.toByteArray(Charsets.UTF_8)
    // Text of up to 127 UTF-8 bytes is returned as is. Longer text is cut to 124 bytes, leaving
    // room for the three-byte ellipsis.
    if (byteArray.size <= 127) {
        return String(byteArray)
    }
    val fallbackSuffix = "…"
    val fallbackSuffixBytesCount = fallbackSuffix.toByteArray().size
    val allowedBytesCount = 127 - fallbackSuffixBytesCount
    if (allowedBytesCount <= 0) {
        return ""
    }
    val copyOfRange = this.toByteArray(Charsets.UTF_8).copyOfRange(0, allowedBytesCount)
    val truncatedString = String(copyOfRange)
    // keep only the prefix that survived the byte cut unchanged
    var length = 0
    // A multibyte character split by the byte cut decodes differently, so the comparison stops
    // before it and the result does not end in a partial character.
    while (length < this.length && length < truncatedString.length && this[length] == truncatedString[length]) {
        length++
    }
    return this.substring(0, length) + fallbackSuffix
}
