/*
 * Bundles a quick-connect-off stop action as a plain callback, EventBusResolverB passed through
 * CommonUtils.lazyInit, and an atomic flag starting false.
 */
package deferred

import app.codec.CommonUtils
import ble.advertise.QuickConnectOffStopAction
import java.util.concurrent.atomic.AtomicBoolean

internal class OnceRunnerB(
    action: QuickConnectOffStopAction,
) {
    val action: () -> Unit = action
    val lazy = CommonUtils.lazyInit(
        EventBusResolverB.instance
    )
    val started = AtomicBoolean(false)
}
