/*
 * Relays device state for one internal client to the discovery server during probing. A connected
 * device is reported as found and a disconnected one as lost through
 * DiscoveryRequestServerImpl.notifyDisplayDevice, as in GlobalDeviceListener but with probe log
 * text.
 */
package discovery2

import app.connection4.DeviceStateListener
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.peldato.connectionservice.DisplayDevice
import encoding.DiscoveryLog

/**
 * 主动探测设备监听器
 */
internal class ProbeDevicesListener(private val client: InternalAgentClient, private val server: DiscoveryRequestServerImpl) : DeviceStateListener {
    override fun onConnected(device: DisplayDevice) {
        DiscoveryLog.logDebug("DiscoveryRequestServerImpl", "probeDevices onDeviceFound: $device")
        DiscoveryRequestServerImpl.notifyDisplayDevice(server, client, device, true)
    }

    override fun onDisconnected(device: DisplayDevice) {
        DiscoveryLog.logDebug("DiscoveryRequestServerImpl", "probeDevices onDeviceLost: $device")
        DiscoveryRequestServerImpl.notifyDisplayDevice(server, client, device, false)
    }
}
