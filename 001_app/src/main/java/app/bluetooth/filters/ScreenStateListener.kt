/*
 * Forwards PowerUtils screen changes to the monitor while its scope is active. It stores the
 * state, stamps the screen-off time on off events, and offers the value to the conflated event
 * channel for the monitor loop.
 */
package app.bluetooth.filters

import app.bluetooth.PowerUtils
import kotlinx.coroutines.isActive

class ScreenStateListener(
    private val monitor: BleConnectionProtocolMonitor,
) : PowerUtils.ScreenStateListener {

    override fun onScreenStateChanged(isOn: Boolean) {
        monitor.logger.warn("[ScreenEvt]onScreenStateChanged isOn:$isOn, screenStateListener:${hashCode()}")
        try {
            if (monitor.scope?.isActive != true) return
            monitor.screenOn = isOn
            if (!isOn) {
                monitor.screenOffTimeMs.set(monitor.elapsedClock())
            }
            monitor.eventChannel.trySend(isOn)
            monitor.logger.warn("[ScreenEvt]record screen state event, isOn=$isOn")
        } catch (e: Exception) {
            monitor.logger.error("enqueueScreenState error", e)
        }
    }
}
