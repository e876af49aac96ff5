/*
 * Cancels a connection for one device, choosing the path by its device type. It looks up the
 * connect id stored in the server's transactionIds under the device's protocolDeviceId. Types 11
 * and 12, and type 6 when an id exists, hand that id to setNetworkStatus. Every other case,
 * including type 6 with no stored id, disconnects the agent through disconnectAgent.
 */
package app.connection.server

import server.DeviceConnectionServerImpl
import device.DeviceInfo3
import app.logging2.ConnectionLog
import connection.AgentClient
import kotlinx.coroutines.CoroutineScope

/**
 * 取消连接回调lambda
 */
class CancelGlobalConnectionLambda(
    private val connectionServer: DeviceConnectionServerImpl,
    private val device: DeviceInfo3,
    private val cancelRequest: AgentClient
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        val protocolDeviceId = device.protocolDeviceId
        val connectId = connectionServer.transactionIds[protocolDeviceId]
        when {
            // For these types a missing id ends the call after a warning, and here the map entry
            // is left in place.
            device.deviceType in intArrayOf(11, 12) -> {
                if (connectId == null) {
                    ConnectionLog.w(
                        "DeviceConnectionServerImpl",
                        "cancel failed, for connect id not found from[$protocolDeviceId]"
                    )
                    return
                }
                connectionServer.connectionService.setNetworkStatus(connectId)
            }
            device.deviceType == 6 && connectId != null -> {
                connectionServer.connectionService.setNetworkStatus(connectId)
                connectionServer.transactionIds.remove(protocolDeviceId)
            }
            else -> {
                connectionServer.connectionService.disconnectAgent(cancelRequest, false)
            }
        }
    }
}
