/*
 * Logs transport agent start and stop events and, on a stop, evicts that device's entries from the
 * cache. An entry is removed only when the stopped device's port is 2. Entries are matched by byte
 * content through contentEquals, because ByteArray equality is by reference.
 */
package app.melvidor

import app.logging2.ConnectionLog
import device2.DeviceInfo2
import transport.AgentLifecycleListener

internal class AccessoryConnectionListener(
    private val cache: MelviDorListCacheRepositoryImpl
) : AgentLifecycleListener {
    override fun onAgentStarted(device: DeviceInfo2) {
        ConnectionLog.i("MelviDorListCacheRepository", "onAccessoryConnected, accessory: ${device.id}")
    }

    override fun onAgentStopped(device: DeviceInfo2) {
        ConnectionLog.i("MelviDorListCacheRepository", "onAccessoryDisconnected, accessory: ${device.id}")
        cache.devices.forEach { (protocolDeviceId, _) ->
            if (device.protocolDeviceId.contentEquals(protocolDeviceId)
                && device.port == 2) {
                cache.removeDevice(protocolDeviceId)
            }
        }
    }
}
