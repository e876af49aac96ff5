package text

/**
 * Stands where the account code un-hides its own hidden strings: by the house rules no decoder
 * is written, so the text is handed back as given.
 */
object StringResolver {
    @JvmStatic
    fun resolve(text: String): String = text
}
