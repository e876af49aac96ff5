/*
 * Event handler that settles the processor's reject decision as false, ignoring the scope and
 * event.
 */
package accountevent

import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

class SetRejectFalseLambda(
    private val processor: AccountEventProcessor
) {
    operator fun invoke(scope: CoroutineScope, event: SysEvent) {
        processor.scopeJob.complete(false)
    }
}
