/*
 * Reacts to a Bluetooth-off system event by logging and closing the GATT server, whatever scope or
 * event is passed.
 */
package connector.gatt

import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

internal class BluetoothOffAction(private val server: GattServer) :
    Function2<CoroutineScope, SysEvent, Unit> {
    override fun invoke(p1: CoroutineScope, p2: SysEvent) {
        server.logger.debug(
            "receive bluetooth Off, stop gatt server!"
        )

        server.closeGattServer()
    }
}
