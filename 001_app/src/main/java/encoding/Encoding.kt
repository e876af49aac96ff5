package encoding

/**
 * Sealed so the when in ByteCodec.encode needs no else; a new subtype needs a branch there.
 */
sealed class Encoding {
    object Base64Encoding: Encoding()
    object HexEncoding: Encoding()
    object Utf8Encoding: Encoding()
}
