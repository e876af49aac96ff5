package k10

/** The Kotlin string functions under the short names their callers use. */
object v_2 {
    /** The text without the given suffix, when it ends with it (String.removeSuffix). */
    @JvmStatic
    fun O0(text: String, suffix: CharSequence): String = text.removeSuffix(suffix)
}
