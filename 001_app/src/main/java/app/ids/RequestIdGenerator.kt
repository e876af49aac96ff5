/*
 * Hands out random ids in 0 until Int.MAX_VALUE that stay unique until released. nextId draws
 * again on each collision, and releaseId makes an id available for reuse.
 */
package app.ids

import java.security.SecureRandom
import java.util.HashSet

object RequestIdGenerator {
    private val usedIds = HashSet<Int>()
    private val random = SecureRandom()
    @Synchronized
    fun nextId(): Int {
        synchronized(usedIds) {
            var id: Int
            do {
                id = random.nextInt(Int.MAX_VALUE)
            } while (usedIds.contains(id))
            usedIds.add(id)
            return id
        }
    }
    fun releaseId(id: Int) {
        synchronized(usedIds) {
            usedIds.remove(id)
        }
    }
}
