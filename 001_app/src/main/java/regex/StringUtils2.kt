package regex

import app.hex.maskIdentifier

/**
 * Text helpers in the static form their Kotlin and Java callers use, handed on to Kotlin's own
 * kotlin.text functions.
 */
object StringUtils2 {
    /** The parts of the text between the delimiters; the first delimiter that matches at a place wins. */
    @JvmStatic
    fun split(text: CharSequence, delimiters: Array<String>): List<String> = text.split(*delimiters)

    /** The text without leading and trailing whitespace. */
    @JvmStatic
    fun trim(text: CharSequence): CharSequence = text.trim()

    /** True for null, empty or whitespace-only text. */
    @JvmStatic
    fun isBlank(text: CharSequence?): Boolean = text.isNullOrBlank()

    /** True for null or empty text. */
    @JvmStatic
    fun isNullOrEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()

    /** The text with all but its last four characters masked, for logs; "" for null. */
    @JvmStatic
    fun mask(text: String?): String = text.maskIdentifier()
}
