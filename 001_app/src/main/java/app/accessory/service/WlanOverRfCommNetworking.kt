/*
 * Opens a seeker-role connection to a peer whose address arrives as an "ip:port" string in
 * ConnectionOptions2.tempId, by building a ConnectionRequest and passing it to the
 * TransportDelegate. Only connect does real work; accept2 logs and returns a default
 * AgentConnectResult, and close only logs.
 */
package app.accessory.service

import app.hex.hexToBytes
import app.logging2.TaggedLogger
import app.pad.P2pConnectFailedException
import connection.AgentConnectResult
import connection.ConnectionAgent
import connection.ConnectionOptions2
import connection.ConnectionRequest
import connection.connector.Connector
import pair2.DeviceRole
import transport.TransportDelegate

class WlanOverRfCommNetworking(
    private val connectionConfig: ConnectionAgent,
    private val qrConnector: Connector,
    private val peerRegistry: TransportDelegate
) : P2pNetworking {

    private val logger = TaggedLogger("wlan over scp", "WlanNetworking")

    override suspend fun accept2(): AgentConnectResult {
        logger.log("accept()")
        return AgentConnectResult()
    }

    override suspend fun connect(options: ConnectionOptions2): AgentConnectResult {
        val ipPort = options.tempId
        if (ipPort.isNullOrEmpty()) {
            return AgentConnectResult(error = P2pConnectFailedException("connect p2p ip is null!", 8))
        }
        // expected form is "ip:port"
        val ips = ipPort.split(":")
        // A value with no colon splits into one element and is rejected here, while "host:1234"
        // gives two elements and passes.
        if (ips.size < 2) {
            return AgentConnectResult(error = P2pConnectFailedException("connect p2p ip data lenght not suit!", 8))
        }
        // Only the part before the first colon becomes peerId; the port part is not passed on to
        // the request.
        val ip = ips.get(0)
        logger.log("start channel connect ip:$ip, deviceid" + options.protocolDeviceId)
        val request = ConnectionRequest(
            connectRole = DeviceRole.SEEKER,
            client = connectionConfig.client,
            protocol = 8,
            peerId = ip,
            peerProtocolDeviceId = options.protocolDeviceId,
            sharedKey = "313233343536".hexToBytes(),
            openConnectionMode = options.openConnectionMode,
        )
        val result = peerRegistry.openConnection(request)
        logger.log("channel connect result(${result.isSuccess})")
        // Validation failures above come back as an error result, but a failed openConnection is
        // rethrown by getOrThrow instead.
        return result.getOrThrow()
    }

    override fun close() {
        logger.log("close()")
    }
}
