/*
 * Event handler that trims both timestamp queues of a ScanRateState by the pending removeCount and
 * then zeroes that count.
 */
package app.scan.filter

import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

/** Drops the oldest removeCount entries from both timestamp queues, then resets the count. */
class ClearTimestampQueuesLambda(private val countHolder: ScanRateState) : ((CoroutineScope, SysEvent) -> Unit) {
    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        val count = countHolder.removeCount
        val q1 = countHolder.timestampsA
        if (count != 0) {
            var cleared = 0
            // The post-increment stops after count removals or at an empty queue, so count 3 with
            // 2 entries removes 2 and does not throw.
            while (cleared++ < count && q1.isNotEmpty()) {
                q1.remove()
            }
        }
        val q2 = countHolder.timestampsB
        if (count != 0) {
            var cleared = 0
            while (cleared++ < count && q2.isNotEmpty()) {
                q2.remove()
            }
        }
        countHolder.removeCount = 0
    }
}
