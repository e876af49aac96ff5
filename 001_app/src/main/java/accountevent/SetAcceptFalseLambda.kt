/*
 * Event handler that settles the processor's accept decision as false, ignoring the scope and
 * event.
 */
package accountevent

import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

class SetAcceptFalseLambda(
    private val processor: AccountEventProcessor
) {
    operator fun invoke(scope: CoroutineScope, event: SysEvent) {
        processor.scopeJob.complete(false)
    }
}
