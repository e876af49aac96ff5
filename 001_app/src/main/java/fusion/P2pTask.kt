/*
 * Runs one P2P connect attempt as a ConnectTask. It writes a PcDecision with frequency 2484 and
 * the request's P2P MAC into the options, then opens the connection through the given connector.
 */
package fusion

import app.hex.maskSerial
import app.logging2.ConnectionLog
import connection.connector.Connector
import connection.connector.Connector2
import connection.connector.ConnectorOptions
import kotlinx.coroutines.CoroutineScope
import p2p.negotiation.PcDecision

private const val TAG = "FusionSmartConnectorImpl-fusiontrack"

/**
 * 尝试 P2P 链接
 */
class P2pTask(
    scope: CoroutineScope,
    connector: Connector,
    task: ConnectorOptions,
    timeout: Long,
) : ConnectTask(scope, connector, task, timeout) {

    override suspend fun doConnect(): Result<Connector2> {
        val p2pMacAddress = task.quavaFenRequestPacket.p2pMacAddress

        ConnectionLog.debug(TAG, "doP2PConnect start: ${p2pMacAddress.maskSerial()}")
        ConnectionLog.debug(TAG, "doP2PConnect set P2P_BOUNDARY_FREQ: 2484")
        //设置decision
        task.decision = PcDecision(
            operatingFreq = 2484,
            peerMac = p2pMacAddress
        )

        // The connector's Result, whether success or failure, goes back unchanged to ConnectTask.
        val result = connector.openConnection(task)
        ConnectionLog.debug(TAG, "doP2PConnect end:$result")
        return result
    }
}
