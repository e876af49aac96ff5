/*
 * Handles the QuickDeviceSwitchOff system event by logging it under the device state watcher tag
 * and then running the watcher's onQuickDeviceSwitchOff action.
 */
package ancs2

import app.log5.DiscLog
import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

class QuickDeviceSwitchOffHandler(
    private val watcher: DeviceStateWatcherCallbacks,
) : (CoroutineScope, SysEvent) -> Unit {

    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        DiscLog.logErrorWithTag("AncsDeviceStateWatcher", "Event QuickDeviceSwitchOff")

        watcher.onQuickDeviceSwitchOff()
    }
}
