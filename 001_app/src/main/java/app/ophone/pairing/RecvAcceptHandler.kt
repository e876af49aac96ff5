/*
 * Completes the shared pendingResult with true, accepting the waiting pairing request; a deferred
 * that is already completed ignores it.
 */
package app.ophone.pairing

import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

internal class RecvAcceptHandler(
    private val service: OPhoneConnectServiceImpl
) : (CoroutineScope, SysEvent) -> Unit {

    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        service.logger.info("recv accept")
        service.pendingResult.complete(true)
    }

}
