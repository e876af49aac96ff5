/*
 * Snapshots the map's values into a list while holding the map's own monitor.
 */
package app.hex

fun <K, V> Map<K, V>.valuesToList(): List<V> {
    return synchronized(this) { this.values.toList() }
}
