/*
 * Map-entry predicate that is true when the entry's value equals the expected event; it is passed
 * to removeIf.
 */
package app.ancs2

import ancs3.AncsConnectEvent

class EntryValueMatcher(val expected: AncsConnectEvent) :
    (MutableMap.MutableEntry<*, *>) -> Boolean {
    override fun invoke(entry: MutableMap.MutableEntry<*, *>): Boolean = entry.value == expected
}
