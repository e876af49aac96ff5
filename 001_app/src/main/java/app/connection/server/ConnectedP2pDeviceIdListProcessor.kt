/*
 * Answers "getConnectedP2pDeviceIdList" by collecting every device, from the route service of
 * ServerHolder.server, whose connectState has a P2P_TCP entry. A non-empty result is logged,
 * packed as the devices' dvd values into a ConnectedP2pDeviceIdList, and sealed as a success. An
 * empty result becomes a ConnectionException with code 2, sealed as a connection error. The bundle
 * variant returns an empty array.
 */
package app.connection.server

import android.os.Bundle
import app.dispatch.ChannelType
import app.dispatch.RequestHandler
import app.logging2.ConnectionLog
import com.oplus.pantaconnect.agents.ConnectedP2pDeviceIdList
import connection.connector.ConnectorType

class ConnectedP2pDeviceIdListProcessor : RequestHandler {

    override val method: String = "getConnectedP2pDeviceIdList"

    override suspend fun handleRequest(
        clientPid: String?,
        payload: ByteArray?,
    ): ByteArray {
        if (payload != null) {
            val server = ServerHolder.server
            ConnectionLog.logConnectionWarningWithTag("DeviceConnectionServerImpl", "getConnectedP2pDeviceIdList")
            // Only the presence of the P2P_TCP key is checked, not the state value stored under
            // it.
            val p2pDevices =
                server.getRouteService().getAllDevices()
                    .filter { device -> device.connectState.containsKey(ConnectorType.P2P_TCP) }
            ConnectionLog.logConnectionInfoWithTag(
                "DeviceConnectionServerImpl",
                "p2pDevices: $p2pDevices"
            )
            return if (p2pDevices.isNotEmpty()) {
                p2pDevices
                    .logConnectionResult("ConnResults")
                    .fold(
                        onSuccess = {
                            val deviceIdList =
                                ConnectedP2pDeviceIdList.newBuilder().apply {
                                    addAllDeviceIdList(it.map { device -> device.dvd })
                                }.build().toByteString()
                            sealedResultSuccess(deviceIdList)
                        },
                        onFailure = {
                            it.sealedResultError(ChannelType.CONNECTION)
                        }
                    )
            } else {
                // The failure is built directly so that the empty case goes through the same
                // logging and error sealing as other failures; its onSuccess branch cannot run.
                Result.failure<Unit>(connection.ConnectionException(2, "cannot find connected p2p device"))
                    .logConnectionResult("ConnResults")
                    .fold(
                        onSuccess = {
                            sealedResultSuccess()
                        },
                        onFailure = { throwable -> throwable.sealedResultError(ChannelType.CONNECTION) }
                    )
            }
        }
        // Reached only when payload is null; beyond that check, the payload content is not read.
        return byteArrayOf()
    }

    override suspend fun handleRequestWithBundle(clientPid: String?, payload: ByteArray?, extras: Bundle?): ByteArray = byteArrayOf()
}
