package app.collections

/**
 * List helpers that the Java and Kotlin callers share.
 */
object ListUtils2 {

    /**
     * The first element; throws NoSuchElementException when the list is empty.
     */
    @JvmStatic
    fun <T> first(list: List<T>): T = list.first()

    /**
     * The first element, or null when the list is null or empty.
     */
    @JvmStatic
    fun <T> firstOrNull(list: List<T>?): T? = list?.firstOrNull()
}
