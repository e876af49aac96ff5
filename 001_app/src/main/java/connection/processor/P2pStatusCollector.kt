/*
 * Reacts to each P2P state emitted to it. When impl's stored state was INTERNAL_USED and the new
 * one is IDLE, it treats the link as closed: it clears client pids, calls sendBytes on P2P_TCP
 * with null and reports the cast status. It then marks the active device disconnected in the
 * registry and the display manager, and drops it.
 */
package connection.processor

import app.connection4.DeviceConnectionState
import app.connection4.DisplayDeviceManager
import app.talvono.mapDeviceCategory
import app.talvono.setCastStatus2
import app.contract.DeviceType2
import app.logging2.ConnectionLog
import app.codec.CommonUtils
import connection.connector.ConnectorType
import kotlinx.coroutines.flow.FlowCollector
import p2p.collision.P2pState

private const val TAG = "ActiveNetWorkingImpl"

class P2pStatusCollector(
    private val impl: ActiveNetWorkingImpl,
) : FlowCollector<P2pState> {
    override suspend fun emit(value: P2pState) {
        ConnectionLog.logConnectionInfoWithTag(TAG, "listenP2pPhysicalConnected, p2p status: $value")

        if (impl.connectState == P2pState.INTERNAL_USED && value == P2pState.IDLE) {
            ConnectionLog.logConnectionInfoWithTag(TAG, "listenP2pPhysicalConnected, p2p closed, clear cache")
            impl.p2pClientPids.clear()
            impl.getConnectionManager()
                .sendBytes(ConnectorType.P2P_TCP, null)
            val lastDevice = impl.activeDevice
            // With no active device, the cast status is reported for DeviceType2.ALL.
            val lastDeviceType = lastDevice?.deviceType ?: DeviceType2.ALL
            setCastStatus2(mapDeviceCategory(lastDeviceType), 6, 4, "0")
            lastDevice?.let { device ->
                val state = DeviceConnectionState.DISCONNECTED
                val types = CommonUtils.newArrayList(ConnectorType.P2P_TCP)
                impl.deviceRegistry.updateDevice(device, state, types)
                val displayDeviceManager: DisplayDeviceManager = impl.dispatcherLazy.value
                displayDeviceManager.notifyDeviceState(device.dvd, state, null)
                impl.activeDevice = null
            }
        }

        // The state is stored after the check, so the next emission compares against it. Teardown
        // therefore fires only on the INTERNAL_USED to IDLE transition, not on repeated IDLE
        // values.
        impl.connectState = value
    }
}
