/*
 * Keeps two thread-safe maps keyed by a Long id: cached hello messages and the coroutine jobs tied
 * to them.
 */
package datatrans.channel

import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Job

class HelloMessageCacheManager {
    @JvmField
    val helloMessageCaches = ConcurrentHashMap<Long, HelloMessageCache>()
    @JvmField
    val sessionTasks = ConcurrentHashMap<Long, Job>()
}
