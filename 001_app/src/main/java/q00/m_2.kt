package q00

/** The Kotlin collection functions under the short names their callers use. */
object m_2 {
    /** Adds all the elements to the collection (MutableCollection.addAll); true if it changed. */
    @JvmStatic
    fun <T> C0(collection: MutableCollection<in T>, elements: Array<out T>): Boolean = collection.addAll(elements)
}
