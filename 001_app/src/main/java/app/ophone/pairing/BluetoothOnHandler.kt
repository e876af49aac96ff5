/*
 * Handles the Bluetooth-on system event by starting the connect server on the service; the scope
 * and event are not read.
 */
package app.ophone.pairing

import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

// ---- 系统事件处理 ----

internal class BluetoothOnHandler(
    private val service: OPhoneConnectServiceImpl
) : (CoroutineScope, SysEvent) -> Unit {

    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        service.logger.info("bluetooth on")
        service.startConnectServer()
    }

}
