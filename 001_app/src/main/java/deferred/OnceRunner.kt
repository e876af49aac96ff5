/*
 * Bundles a Bluetooth-off stop action as a plain callback, EventBusResolver passed through
 * CommonUtils.lazyInit, and an atomic flag starting false.
 */
package deferred

import app.codec.CommonUtils
import ble.advertise.BluetoothOffStopAction
import java.util.concurrent.atomic.AtomicBoolean

internal class OnceRunner(
    action: BluetoothOffStopAction,
) {
    val action: () -> Unit = action
    val lazy = CommonUtils.lazyInit(
        EventBusResolver.instance
    )
    val started = AtomicBoolean(false)
}
