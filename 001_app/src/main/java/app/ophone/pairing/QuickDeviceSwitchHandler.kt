/*
 * Starts the connect server when the quick device switch event arrives, the same action as the
 * Bluetooth-on handler.
 */
package app.ophone.pairing

import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

internal class QuickDeviceSwitchHandler(
    private val service: OPhoneConnectServiceImpl
) : (CoroutineScope, SysEvent) -> Unit {

    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        service.logger.info("quick device switch on")
        service.startConnectServer()
    }

}
