/*
 * Turns transport agent events into connection-coordinator callbacks for the paired device behind
 * each accessory. Each event handler starts a coroutine on the given scope and returns at once.
 * Inside it, the handler looks up the paired device with coordinator.queryPairDevice. If there is
 * no match, it only logs a warning. Otherwise it forwards the event to the listener and callbacks,
 * and on error events it then asks the coordinator to reset the channel state. Add, remove,
 * update, state-change and error events each map to a fixed set of calls.
 */
package connection

import app.contract.DeviceTypes
import app.logging2.ConnectionLog
import com.oplus.peldato.connection.ConnectionCoordinatorImpl
import com.oplus.peldato.connection.ConnectionCoordinatorImpl.ChannelDisconnectedHandler
import device2.DeviceInfo2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import pair2.PairDevice
import transport.AgentStateListener

class AccessoryEventCallback(
    val scope: CoroutineScope,
    private val coordinator: ConnectionCoordinatorImpl,
    private val connectedCallback: (PairDevice) -> Unit,
    private val handler: ConnectionEventListener,
    private val disconnectedCallback: ChannelDisconnectedHandler
) : AgentStateListener {

    /**
     * Used for both add and remove events. It refreshes the paired device's address and type from
     * the accessory, then calls connectedCallback before handler.onConnectionClosed.
     */
    override fun onAgentAdded(accessory: DeviceInfo2) {
        scope.launch {
            val pairDevice = coordinator.queryPairDevice(accessory)
            if (pairDevice != null) {
                ConnectionLog.info("ConnectionCoordinator", "channelCallback worked, onAccessoryConnected: $pairDevice")
                // A null accessory address is stored as an empty string, so the field is never
                // null.
                pairDevice.bluetoothMacAddress = accessory.address ?: ""
                // The type is only overridden when the accessory reports a positive type whose
                // major differs from the stored one. For example, 3 against a stored major of 2 is
                // replaced, while 0 keeps the stored type.
                if (accessory.deviceType > 0
                    && accessory.deviceType != pairDevice.deviceType.major
                ) {
                    ConnectionLog.warn("ConnectionCoordinator", "modify deviceType from ${pairDevice.deviceType}  to  ${accessory.deviceType}")
                    pairDevice.deviceType = DeviceTypes.fromMajor(accessory.deviceType)
                }
                connectedCallback.invoke(pairDevice)
                handler.onConnectionClosed(accessory, pairDevice)
            } else {
                ConnectionLog.warn("ConnectionCoordinator", "onChannelConnected failed, PairDevice not found for accessory: $accessory")
            }
        }
    }

    /**
     * The dormant flag goes unchanged to handler.onConnectionOpened.
     */
    override fun onAgentUpdated(accessory: DeviceInfo2, isDormant: Boolean) {
        scope.launch {
            val pairDevice = coordinator.queryPairDevice(accessory)
            if (pairDevice != null) {
                handler.onConnectionOpened(accessory, pairDevice, isDormant)
            } else {
                ConnectionLog.warn("ConnectionCoordinator", "onChannelDormantChanged failed, PairDevice not found for accessory: $accessory")
            }
        }
    }

    override fun onAgentRemoved(accessory: DeviceInfo2) {
        // Handled exactly like onAgentAdded.
        onAgentAdded(accessory)

    }

    override fun onStateChanged(errorCode: Int, accessory: DeviceInfo2) {
        scope.launch {
            val pairDevice = coordinator.queryPairDevice(accessory)
            if (pairDevice != null) {
                handler.onConnectionError(accessory, pairDevice, errorCode)
                // The coordinator resets the channel only after the handler has been told about
                // the error code.
                coordinator.resetChannelStateWithLog(accessory, "onChannelError, errorCode:$errorCode")
            } else {
                ConnectionLog.warn("ConnectionCoordinator", "onChannelConnectError failed, PairDevice not found for accessory: $accessory")
            }
        }
    }

    /**
     * disconnectedCallback runs first, then the handler, then the channel reset. All three are
     * skipped when no paired device matches.
     */
    override fun onError(errorCode: Int, accessory: DeviceInfo2) {
        scope.launch {
            val pairDevice = coordinator.queryPairDevice(accessory)
            if (pairDevice != null) {
                disconnectedCallback.invoke(pairDevice)
                handler.onConnectionStateChanged(accessory, pairDevice, errorCode)
                coordinator.resetChannelStateWithLog(accessory, "onChannelDisconnected, errorCode:$errorCode")
            } else {
                ConnectionLog.warn("ConnectionCoordinator", "onChannelDisconnected failed, PairDevice not found for accessory: $accessory")
            }
        }
    }

}
