package q00

/** The Kotlin map functions under the short names their callers use. */
object i0_2 {
    /** A read-only map of the pairs, in their order (mapOf); a later pair's key replaces an earlier one's. */
    @JvmStatic
    fun <K, V> j1(pairs: Array<out Pair<K, V>>): Map<K, V> = mapOf(*pairs)
}
