/*
 * Completes the shared pendingResult with false, rejecting the waiting pairing request; a deferred
 * that is already completed ignores it.
 */
package app.ophone.pairing

import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

internal class RecvRejectHandler(
    private val service: OPhoneConnectServiceImpl
) : (CoroutineScope, SysEvent) -> Unit {

    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        service.logger.info("recv reject")
        service.pendingResult.complete(false)
    }

}
