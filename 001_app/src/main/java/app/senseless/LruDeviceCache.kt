/*
 * Maps string keys to paired devices, evicting by insertion order because access ordering is off.
 */
package app.senseless

import pair2.PairDevice

class LruDeviceCache : LinkedHashMap<String, PairDevice>() {
    // Keeps at most 10 entries
    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, PairDevice>?): Boolean {
        return size > 10
    }
}
