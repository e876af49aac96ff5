package k10

/** The Kotlin string functions under the short names their callers use. */
object r_2 {
    /** Whether text holds other (CharSequence.contains), with or without case. */
    @JvmStatic
    fun q0(text: CharSequence, other: CharSequence, ignoreCase: Boolean): Boolean = text.contains(other, ignoreCase)

    /** Whether the two strings are equal (String.equals), with or without case; two nulls are equal. */
    @JvmStatic
    fun r0(text: String?, other: String?, ignoreCase: Boolean): Boolean = text.equals(other, ignoreCase)
}
