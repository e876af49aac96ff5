/*
 * Process-wide store of last-seen times per key and one shared timestamp.
 */
package timestamps

import java.util.concurrent.ConcurrentHashMap

object TimestampStore {
    val lastSeen = ConcurrentHashMap<String, Long>()
    var lastTimestamp: Long = 0L
}
