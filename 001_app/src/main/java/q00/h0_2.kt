package q00

/** The Kotlin map-capacity rule under the short name its callers use. */
object h0_2 {
    /**
     * The initial capacity that a hash map or set needs to hold expectedSize entries without
     * growing at the default load factor of 0.75: 10 gives 14.
     */
    @JvmStatic
    fun h1(expectedSize: Int): Int = when {
        expectedSize < 0 -> expectedSize
        expectedSize < 3 -> expectedSize + 1
        expectedSize < (1 shl 30) -> (expectedSize / 0.75f + 1.0f).toInt()
        else -> Int.MAX_VALUE
    }
}
