/*
 * Forwards display device state changes for one internal client to the discovery server. A
 * connection is reported as found and a disconnection as lost, both through
 * DiscoveryRequestServerImpl.notifyDisplayDevice with true or false. Its log lines tag these as
 * global discovery events.
 */
package discovery2

import app.connection4.DeviceStateListener
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.peldato.connectionservice.DisplayDevice
import encoding.DiscoveryLog

class GlobalDeviceListener(
    private val client: InternalAgentClient, private val server: DiscoveryRequestServerImpl
) : DeviceStateListener {
    
    override fun onConnected(device: DisplayDevice) {
        DiscoveryLog.logDebug("DiscoveryRequestServerImpl", "startGlobalDeviceDiscovery onDeviceFound: $device")
        DiscoveryRequestServerImpl.notifyDisplayDevice(server, client, device, true)
    }

    override fun onDisconnected(device: DisplayDevice) {
        DiscoveryLog.logDebug("DiscoveryRequestServerImpl", "startGlobalDeviceDiscovery onDeviceLost: $device")
        DiscoveryRequestServerImpl.notifyDisplayDevice(server, client, device, false)
    }
    
}
