package k10

/** The Kotlin string functions under the short names their callers use. */
object n_2 {
    /** The text without its leading and trailing whitespace (CharSequence.trim). */
    @JvmStatic
    fun d0(text: CharSequence): CharSequence = text.trim()
}
