/*
 * On a deep sleep status change, sets the flag to true only when the settings delegate exists and
 * isCompressionEnabled() returns false; a null delegate gives false. It then offers the flag to
 * the shared channel without suspending.
 */
package ancs2

import app.log5.DiscLog
import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

class DeepSleepStatusChangedHandler(
    private val watcher: DeviceStateWatcherCallbacks,
) : (CoroutineScope, SysEvent) -> Unit {

    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        val deviceState = watcher.deviceState.value.delegate?.run { !isCompressionEnabled() } ?: false
        DiscLog.logErrorWithTag("AncsDeviceStateWatcher", "Event DeepSleepStatusChanged, deepSleepMode=$deviceState")
        val result = DeepSleepChannelHolder.deepSleepChannel.trySend(deviceState)
        DiscLog.logErrorWithTag(
            "AncsDeviceStateWatcher",
            "onDeepSleepModeChannel trySend result=${result.exceptionOrNull() ?: "success"}"
        )
    }
}
