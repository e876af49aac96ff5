package regex

/** The Kotlin string functions under the short names their callers use. */
object v_2 {
    /** Whether the text holds other, optionally ignoring case (CharSequence.contains). */
    @JvmStatic
    fun x0(text: CharSequence, other: CharSequence, ignoreCase: Boolean): Boolean = text.contains(other, ignoreCase)
}
