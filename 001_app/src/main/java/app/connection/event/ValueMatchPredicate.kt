/*
 * Map-entry predicate that is true only when the entry's value is non-null and equals targetValue.
 */
package app.connection.event

class ValueMatchPredicate(private val targetValue: Long) : (Map.Entry<*, *>) -> Boolean {
    override fun invoke(entry: Map.Entry<*, *>): Boolean {
        val value = entry.value as Long?
        return value != null && value == targetValue
    }
}
