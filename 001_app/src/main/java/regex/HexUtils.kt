package regex

object HexUtils {
    /** Splits a hex string into its two-digit bytes, "a1b2c3" giving [a1, b2, c3]. */
    fun splitHex(hex: String): List<String> = hex.chunked(2)
}
