package encoding

/**
 * Sealed so the when in ByteCodec.encode needs no else; a new subtype needs a branch there.
 */
sealed class Encoding {
    object Base64Encoding: Encoding()
    object HexEncoding: Encoding()
    object Utf8Encoding: Encoding()

    companion object {
        /** The encoding callers take when they name none: hex, as in macHex. */
        val Default: Encoding = HexEncoding

        /** Hex and UTF-8 under the short names some callers give them. */
        val Hex: Encoding = HexEncoding
        val Utf8: Encoding = Utf8Encoding
    }
}
