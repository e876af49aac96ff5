/*
 * Runs one discovery session that lasts settings.durationMillis. It registers two device-store
 * listeners that pass matching device events to the service's agentLink, then unregisters them and
 * clears the session state. A device matches when its type is in the filter's expected types or
 * the filter holds ALL. Cleanup runs after the timed block ends.
 */
package app.connection4

import app.contract.DeviceType2 as DeviceType
import app.connection4.DeviceStateListener as DiscoveryCallback2
import app.listener2.DeviceDiscoveryOptions
import app.listener2.DiscParam
import app.logging2.logConnectionInfoWithTag
import app.logging2.logConnectionWarningTagged
import app.logging2.logConnectionWarningWithTag
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.peldato.connectionservice.DisplayDevice
import connection.AgentClientUtils
import connection.disc.DeviceListener
import connection.disc.EventScope
import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

suspend fun senselessDiscoveryJob(
    settings: DiscParam,
    service: DeviceConnectionServiceImpl,
    id: String,
    options: DeviceDiscoveryOptions,
    agent: InternalAgentClient
){
    // The delay below waits for the same span, so the block normally ends by timeout. That timeout
    // is caught inside the block, and this call then returns.
    withTimeoutOrNull(settings.durationMillis) {
        val filter = options.filter.expectedTypes
        var cb : DiscoveryCallback2?= null
        // Read once. The listeners call this captured variable, not later values of
        // service.agentLink.
        cb = service.agentLink
        //用于无感的设备状态监听
        try {
            // Registered under a key taken from the agent client, not under id.
            service.deviceStore.addAgent(
                AgentClientUtils.toKey(AgentClientUtils.fromInternal(agent)), object : DeviceListener(
                    EventScope.SENSELESS_DISC
                ) {
                    override fun onChanged(device: DisplayDevice) {
                        // A change in the senseless scope is reported to the callback as a
                        // connection.
                        cb?.takeIf {
                            filter.contains(device.deviceType) || filter.contains(DeviceType.ALL)
                        }?.run {
                            onConnected(device)
                        }
                    }
                    override fun onUpdated(device: DisplayDevice) {
                        // Before a device is reported lost, a stored device with a non-empty dvd
                        // that matches by dvd or tempId means it is still connected, so nothing is
                        // sent.
                        service.deviceStore.getDevicesById(setOf(DeviceType.ALL)).find {
                            it.dvd.isNotEmpty() && (it.dvd == device.dvd || it.tempId == device.tempId)
                        }?.let {
                            logConnectionWarningWithTag("DeviceConnectionServiceImpl", "device connected, don't lost")
                            // Returns from onUpdated itself, which works because let is inline.
                            return
                        }
                        cb?.takeIf {
                            filter.contains(device.deviceType) || filter.contains(DeviceType.ALL)
                        }?.run {
                            onDisconnected(device)
                        }
                    }
                }
            )
            // The devices that a discovery finds (a LAN find comes as found in the internal
            // scope) are listed as found, and as lost when they are lost.
            service.deviceStore.addAgent("$id:found", object : DeviceListener(EventScope.INTERNAL_DISC) {
                override fun onRemoved(device: DisplayDevice) {
                    cb?.takeIf { filter.contains(device.deviceType) || filter.contains(DeviceType.ALL) }?.onConnected(device)
                }
                override fun onUpdated(device: DisplayDevice) {
                    cb?.takeIf { filter.contains(device.deviceType) || filter.contains(DeviceType.ALL) }?.onDisconnected(device)
                }
            })
            // Keeps both listeners registered until the enclosing timeout cancels this wait.
            delay(settings.durationMillis)
        } catch (e: CancellationException) {
            // Both listeners capture this variable, so setting it to null stops their forwarding
            // even if the store still calls them.
            cb = null
            // A timeout is the normal end and is not logged; any other cancellation is logged.
            if (e !is TimeoutCancellationException) {
                logConnectionWarningTagged(
                    "DeviceConnectionServiceImpl",
                    "startGlobalDeviceDiscovery.stop because of cancel: $e"
                )
            }
        }
    }
    logConnectionInfoWithTag(
        "DeviceConnectionServiceImpl",
        "startGlobalDeviceDiscovery.stop withTimeoutOrNull"
    )
    // Removes the session from the agent map and drops the store entries under id and "$id:found",
    // then clears the shared agentLink.
    service.agentMap.remove(id)
    service.deviceStore.removeDevice(id)
    service.deviceStore.removeDevice("$id:found")
    service.agentLink = null
}
