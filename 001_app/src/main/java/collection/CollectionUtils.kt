package collection

/** Collection helpers; sizeOf gives the capacity a list built from a collection is presized to. */
object CollectionUtils {
    fun sizeOf(collection: Collection<*>): Int = collection.size
}
