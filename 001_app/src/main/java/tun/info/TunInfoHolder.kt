/*
 * Process-wide slot for the current TunInfo, null until set, held next to a shared read-write
 * lock.
 */
package tun.info

import java.util.concurrent.locks.ReentrantReadWriteLock

object TunInfoHolder {
    val lock: ReentrantReadWriteLock = ReentrantReadWriteLock()
    var tunInfo: TunInfo? = null
}
