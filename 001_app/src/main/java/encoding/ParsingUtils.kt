/*
 * Parses hex text and masks identifiers for display, falling back instead of throwing on bad
 * input.
 */
package encoding

object ParsingUtils {

    fun parseHex(hex: String): ByteArray =
        if (hex.length % 2 == 1) {
            byteArrayOf()
        } else {
            try {
                hex.chunked(2)
                    .map { it.toInt(16).toByte() }
                    .toByteArray()
            } catch (e: NumberFormatException) {
                byteArrayOf()
            }
        }

    fun maskIpAddress(ip: String): String {
        return kotlin.runCatching {
            ip.replace(
                "(\\b\\d{1,3}\\.\\d{1,3}\\.)(\\d{1,3}\\.\\d{1,3}\\b)".toRegex()
            ) { matchResult ->
                "**.**.${matchResult.groupValues[2]}"
            }
        }.getOrNull() ?: ip
    }

    @JvmStatic
    fun maskLeadingHalf(value: String): String {
        // The unsigned shift halves the length, rounding down, so odd lengths show more: "abcde"
        // gives **cde.
        val index = value.length ushr 1
        return "**${value.substring(index)}"
    }

    /** The same mask as a property of the text, the form some callers import. */
    val String.maskLeadingHalf: String get() = maskLeadingHalf(this)

    fun parseIntOrDefault(defaultValue: Int, value: String): Int {
        return try {
            value.toInt()
        } catch (ex: NumberFormatException) {
            defaultValue
        }
    }
}

/** The hex parses in the extension form that some callers use. */
fun String.parseHex(): ByteArray = ParsingUtils.parseHex(this)

fun String?.hexToBytes(): ByteArray = hex.hexToBytes(this)
