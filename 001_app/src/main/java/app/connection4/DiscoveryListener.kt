/*
 * Turns discovery events into DisplayDevice objects and passes them to the service's agentLink. A
 * find becomes an onConnected call with state DISCOVERED, and a loss becomes an onDisconnected
 * call with state LOST. Start and stop events do nothing.
 */
package app.connection4

import app.discovery3.DiscoveredDeviceInfo
import app.listener2.DiscCallbackExtended
import app.contract.DeviceType2 as DeviceType
import app.logging2.logConnectionWarningWithTag
import connection.connector.ConnectorType

/**
 * Forwards discovery results to the service's agent callback.
 */
class DiscoveryListener(
    private val service: DeviceConnectionServiceImpl
): DiscCallbackExtended {

    override fun onStarted() { }

    override fun onDeviceInfoFound(deviceInfo: DiscoveredDeviceInfo) {
        // P2P_TCP results reported for pads are ignored
        if (deviceInfo.preferConnectorType == ConnectorType.P2P_TCP &&
            deviceInfo.deviceType == DeviceType.PAD) {
            return
        }
        // When agentLink is null, the find is dropped without notice.
        service.agentLink?.onConnected(DisplayDeviceMapper.fromRecord(deviceInfo, DeviceConnectionState.DISCOVERED))
    }

    override fun onDeviceInfoLost(deviceInfo: DiscoveredDeviceInfo) {
        // Mapped only to get dvd and tempId for the check below; the loss itself is mapped again
        // with LOST.
        val displayDevice = DisplayDeviceMapper.fromRecord(deviceInfo, DeviceConnectionState.DISCOVERED)
        // A loss is held back when any stored device has a non-empty dvd and matches by dvd or
        // tempId. For example, a stored device with tempId "t1" hides a loss whose tempId is "t1".
        service.deviceStore.getDevicesById(setOf(DeviceType.ALL)).find {
            it.dvd.isNotEmpty() && (it.dvd == displayDevice.dvd || it.tempId == displayDevice.tempId)
        }?.let {
            logConnectionWarningWithTag("DeviceConnectionServiceImpl", "device connected, don't lost")
            return
        }
        service.agentLink?.onDisconnected(DisplayDeviceMapper.fromRecord(deviceInfo, DeviceConnectionState.LOST))
    }

    override fun onStopped() {
    }
}
