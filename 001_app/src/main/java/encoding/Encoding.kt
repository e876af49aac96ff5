package encoding

/**
 * Sealed so the when in ByteCodec.encode needs no else; a new subtype needs a branch there.
 */
sealed class Encoding {
    object Base64Encoding: Encoding()
    object HexEncoding: Encoding()
    object Utf8Encoding: Encoding()

    // Getters, not stored values: a first use through a subtype (HexEncoding) starts this class's
    // initialisation while the subtype's own is under way, and a stored value would read it as null.
    companion object {
        /** The encoding callers take when they name none: hex, as in macHex. */
        val Default: Encoding get() = HexEncoding

        /** Hex and UTF-8 under the short names some callers give them. */
        val Hex: Encoding get() = HexEncoding
        val Utf8: Encoding get() = Utf8Encoding
    }
}
