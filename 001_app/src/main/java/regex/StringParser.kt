package regex

/** Number parsing in the static form its callers use, handed on to kotlin.text. */
object StringParser {
    /** The whole text as a decimal Long; null for null, blank or unparsable text. */
    @JvmStatic
    fun parseNumber(text: String?): Long? = text?.toLongOrNull()
}
