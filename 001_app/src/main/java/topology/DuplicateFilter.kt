/*
 * Holds process-wide maps from id to epoch, used to detect repeated ids. recordIfChanged stores
 * the new epoch and returns false only when the id already held that same epoch. clearExpired
 * empties all five maps at once, whatever the age of their entries.
 */
package topology

import datatrans.logging.DatatransLog
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

object DuplicateFilter {
    @JvmField val seenMessageIds = ConcurrentHashMap<String, Long>()
    @JvmField val seenDeviceIds = ConcurrentHashMap<String, Long>()
    @JvmField val seenTaskIds = ConcurrentHashMap<String, Long>()
    @JvmField val seenSessionIds = ConcurrentHashMap<String, Long>()
    @JvmField val seenEventIds = ConcurrentHashMap<String, Long>()

    /**
     * Set once to the current time when the object is first loaded.
     */
    @JvmField val epochFirst = AtomicLong(System.currentTimeMillis())
    @JvmField val epochSecond = AtomicLong(System.currentTimeMillis())
    @JvmField val epochThird = AtomicLong(System.currentTimeMillis())
    @JvmField val epochFourth = AtomicLong(System.currentTimeMillis())
    @JvmField val epochFifth = AtomicLong(System.currentTimeMillis())

    @JvmStatic
    fun clearExpired() {
        // Clears every entry, not just old ones, so each id is treated as new afterwards.
        DatatransLog.debugWithTag("DuplicatedBase", "clean expired map!")
        seenMessageIds.clear()
        seenDeviceIds.clear()
        seenTaskIds.clear()
        seenSessionIds.clear()
        seenEventIds.clear()
    }

    @JvmStatic
    fun ConcurrentHashMap<String, Long>.recordIfChanged(id: String, epoch: Long): Boolean {
        // put returns the previous epoch: first ("x", 5) gives null, so true; again ("x", 5) gives
        // 5, so false; then ("x", 6) gives true.
        val stored = put(id, epoch)
        /* If id is seen before, and does not change, then consider it to be duplicated */
        if (stored == epoch) return false
        return true
    }
}
