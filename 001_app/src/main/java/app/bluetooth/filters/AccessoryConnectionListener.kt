/*
 * Reacts when an agent starts for a device whose type is 14: it pushes the current screen state
 * and the app install state to the monitor's send queue. If the screen is off, it also stamps the
 * screen-off time, giving the monitor's stale-read checks a baseline. Agent stops are ignored.
 */
package app.bluetooth.filters

import app.bluetooth.PowerUtils
import device2.DeviceInfo2
import transport.AgentLifecycleListener

class AccessoryConnectionListener(
    private val monitor: BleConnectionProtocolMonitor,
) : AgentLifecycleListener {

    override fun onAgentStarted(deviceInfo: DeviceInfo2) {
        if (deviceInfo.deviceType == 14) {
            val isScreenOn = PowerUtils.screenOn
            monitor.logger.warn("onAccessoryConnected: $deviceInfo, sync screen status:$isScreenOn")
            val eventPacket = byteArrayOf(
                0xAF.toByte(), 0xAF.toByte(), 0x00, 0x11,
                (if (isScreenOn) 1 else 0).toByte(),
            )
            monitor.sendQueue?.upsertScreenState(data = eventPacket)
            if (!isScreenOn) {
                monitor.screenOffTimeMs.set(monitor.elapsedClock())
            }
            monitor.syncAppStateOnConnection()
        }
    }

    override fun onAgentStopped(deviceInfo: DeviceInfo2) {}
}
