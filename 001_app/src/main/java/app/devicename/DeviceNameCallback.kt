/*
 * Adapts a (CoroutineScope, SysEvent) callback to DeviceNameInjector; it ignores the scope and
 * forwards each event.
 */
package app.devicename

import kotlinx.coroutines.CoroutineScope as g0_2
import sysevent.SysEvent

object DeviceNameCallback : (g0_2, SysEvent) -> Unit {
    override fun invoke(scope: g0_2, event: SysEvent) {
        DeviceNameInjector.onDeviceNameChanged(event)
    }
}
