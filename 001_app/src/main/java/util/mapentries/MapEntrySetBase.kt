package util.mapentries

import util.collections.MutableSetBase

/**
 * Base of the mutable entry set of a map; membership checks and removals go through the backing map.
 */
internal abstract class MapEntrySetBase<E : Map.Entry<K, V>, K : Any, V : Any> : MutableSetBase<E>() {

    override fun contains(element: E): Boolean {
        return (this as MapEntrySet<K, V>).map.containsEntry(element)
    }

    /**
     * Removes only when key and value both match. A matching key with another value leaves the map
     * unchanged and returns false.
     */
    override fun remove(element: E): Boolean {
        val map = (this as MapEntrySet<K, V>).map
        map.checkMutable()
        val index = map.findKey(element.key)
        if (index >= 0) {
            val values = map.valueArray!!
            // only remove when the stored value matches the entry's value
            if (values[index] == element.value) {
                map.removeAt(index)
                return true
            }
        }
        return false
    }
}
