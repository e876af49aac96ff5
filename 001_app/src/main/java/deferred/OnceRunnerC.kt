/*
 * Bundles a screen-off stop action as a plain callback, EventBusResolverC passed through
 * CommonUtils.lazyInit, and an atomic flag starting false.
 */
package deferred

import app.codec.CommonUtils
import ble.advertise.ScreenOffStopAction
import java.util.concurrent.atomic.AtomicBoolean

internal class OnceRunnerC(
    action: ScreenOffStopAction,
) {
    val action: () -> Unit = action
    val lazy = CommonUtils.lazyInit(
        EventBusResolverC.instance
    )
    val started = AtomicBoolean(false)
}
