/*
 * Turns hexadecimal text into an Int with a 256-entry digit table that is built once when the
 * object initializes. checkLeadingZeros rejects an empty range, and any range whose digits before
 * the last eight are not all '0', so at most 32 significant bits remain. parseHex folds characters
 * into the result four bits at a time and throws NumberFormatException at the first character that
 * is not a hex digit.
 */
package regex

object HexParser {
    /**
     * Holds 0–15 for '0'-'9', 'a'-'f' and 'A'-'F', and -1 for every other code below 256.
     */
    val hexDigitValues: IntArray

    // Throws when the range is empty, or when digits before the last eight are not '0'.
    fun checkLeadingZeros(start: Int, end: Int, string: String) {
        val hexDigits = end - start
        if (hexDigits < 1) {
            val v = string.substring(start, end)
            throw NumberFormatException(
                "Expected at least 1 hexadecimal digits at index $start, but was \"$v\" of length $hexDigits"
            )
        }

        if (hexDigits > 8) {
            // This equals end - 8, so only the excess leading digits are checked: start 2 and end
            // 12 give ten digits, and indices 2 and 3 are checked.
            val endIndex = hexDigits + start - 8
            var i = start

            while (i < endIndex) {
                if (string[i] != '0') {
                    throw NumberFormatException(
                        "Expected the hexadecimal digit '0' at index $i, but was '${string.get(
                            index = i,
                        )}'.\nThe result won't fit the type being parsed."
                    )
                }
                ++i
            }
        }
    }

    // Parses the first endIndex characters of the string as hexadecimal digits.
    fun parseHex(string: String, endIndex: Int): Int {
        var index = 0
        var result = 0

        while (index < endIndex) {
            // Each digit shifts the result left four bits. For "1aF" the result goes 1, then 26,
            // then 431, and past eight digits the high bits drop out of the Int.
            val shifted = result.shl(bitCount = 4)
            val c: Char = string.get(index = index)

            // Codes of 256 or more would index past the table, so they skip the lookup and reach
            // the exception.
            if (c.code ushr 8 == 0) {
                val digit: Int = hexDigitValues.get(index = c.code)

                if (digit >= 0) {
                    result = shifted or digit
                    ++index
                    continue
                }
            }

            val v: Char = string.get(index = index)
            throw NumberFormatException("Expected a hexadecimal digit at index $index, but was $v")
        }

        return result
    }

    init {
        // The encoding tables and the long decoding table are built but not kept.
        val codePoints = IntArray(256)

        for (index in codePoints.indices) {
            val highNibble = "0123456789abcdef"[index.shr(bitCount = 4)].code
            val lowNibble = "0123456789abcdef"[index.and(other = 15)].code
            codePoints[index] = (highNibble shl 8) or lowNibble
        }

        val upperCodePoints = IntArray(256)

        for (index in upperCodePoints.indices) {
            val highNibble = "0123456789ABCDEF"[index.shr(bitCount = 4)].code
            val lowNibble = "0123456789ABCDEF"[index.and(other = 15)].code
            upperCodePoints[index] = (highNibble shl 8) or lowNibble
        }

        val hexTable = IntArray(256) {
            -1
        }

        var hexChars = "0123456789abcdef"

        for (j in hexChars.indices) {
            hexTable[hexChars[j].code] = j
        }

        hexChars = "0123456789ABCDEF"

        for (k in hexChars.indices) {
            // Uppercase letters have different codes from lowercase ones, so this pass adds
            // entries without replacing the lowercase ones.
            hexTable[hexChars[k].code] = k
        }

        hexDigitValues = hexTable

        val longTable = LongArray(256) {
            -1L
        }

        hexChars = "0123456789abcdef"

        for (l in hexChars.indices) {
            longTable[hexChars[l].code] = l.toLong()
        }

        hexChars = "0123456789ABCDEF"

        for (m in hexChars.indices) {
            longTable[hexChars[m].code] = m.toLong()
        }
    }
}
