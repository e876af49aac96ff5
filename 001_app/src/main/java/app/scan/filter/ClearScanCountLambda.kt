/*
 * Event handler that zeroes the shared removeCount and leaves both timestamp queues untouched.
 */
package app.scan.filter

import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

/** Resets the pending remove count. */
class ClearScanCountLambda(private val countHolder: ScanRateState) : ((CoroutineScope, SysEvent) -> Unit) {
    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        countHolder.removeCount = 0
    }
}
