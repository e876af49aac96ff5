/*
 * Maps an entry to its key cast to String; other keys throw.
 */
package connection.disc

internal object EntryKeyExtractor : (Map.Entry<*, *>) -> String {
    override fun invoke(entry: Map.Entry<*, *>): String {
        return entry.key as String
    }
    
}
