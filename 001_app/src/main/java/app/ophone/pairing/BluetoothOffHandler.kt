/*
 * Runs when Bluetooth turns off: stops the connect server, then resets connectManager, without
 * reading the scope or event.
 */
package app.ophone.pairing

import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

internal class BluetoothOffHandler(
    private val service: OPhoneConnectServiceImpl
) : (CoroutineScope, SysEvent) -> Unit {

    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        service.logger.info("bluetooth off")
        service.stopConnectServer()
        service.connectManager.reset()
    }

}
