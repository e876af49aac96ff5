package q00

/** The Kotlin collection functions under the short names their callers use. */
object w_2 {
    /** The elements sorted by comparator (Iterable.sortedWith). */
    @JvmStatic
    fun <T> j0(iterable: Iterable<T>, comparator: Comparator<in T>): List<T> = iterable.sortedWith(comparator)
}
