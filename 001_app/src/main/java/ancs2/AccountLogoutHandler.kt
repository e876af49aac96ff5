/*
 * Handles the AccountLogout system event by logging it under the device state watcher tag and then
 * running the watcher's onAccountLogout action.
 */
package ancs2

import app.log5.DiscLog
import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

class AccountLogoutHandler(
    private val watcher: DeviceStateWatcherCallbacks,
) : (CoroutineScope, SysEvent) -> Unit {

    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        DiscLog.logErrorWithTag("AncsDeviceStateWatcher", "Event AccountLogout")

        watcher.onAccountLogout()
    }
}
