/*
 * Routes connection events for a ServiceSmartNetworking session into its acceptQueue, which wakes
 * the accept side with a result. The connection mode of the target decides which events are used.
 * In CONNECT_CHANNEL_ONLY mode, onStateChanged handles results for the matching service key. In
 * CONNECT_AGENT mode, onDisconnected handles them. onConnected completes the queue in every mode.
 */
package connection.scp

import com.oplus.pantaconnect.agents.OpenConnectionMode
import connection.AgentConnectResult
import connection.AgentLink
import connection.ConnectionEventListener2
import connection.ConnectionStatus
import connection.toKey
import pair2.PairDevice as ConnectionInfo

internal class ConnectCallbacks(
    private val session: ServiceSmartNetworking,
) : ConnectionEventListener2 {

    /**
     * Wakes the accept side with the result passed in.
     */
    override fun onConnected(result: AgentConnectResult) {
        session.acceptQueue.complete(result)
    }

    override fun onStateChanged(key: String, response: AgentConnectResult?, info: ConnectionInfo?) {
        // State changes are acted on only in CONNECT_CHANNEL_ONLY mode; in any other mode this
        // returns without completing the queue.
        if (session.connectionRequest.targetConnectionInfo.getOpenConnectionMode() != OpenConnectionMode.CONNECT_CHANNEL_ONLY) {
            session.logger.info("ignore, for openConnectionMode not mach with CONNECT_AGENT")
            return
        }

        // A key that does not match the session's service key is only logged.
        if (key == session.connectionRequest.serviceInfo.toKey()) {
            // If info or response is missing, the call returns without completing acceptQueue.
            if (info == null || response == null) {
                session.logger.error("on channel connected, but device or response($response) is null!", null)
                return
            }

            session.logger.info("on channel connected success?: ${response.isSuccess}")
            // Records the accepted link with its response and device info before the waiting side
            // is woken.
            val connection = AgentLink(info.connectorType, ConnectionStatus.ACCEPTED)
            connection.response = response
            connection.response?.connectionInfo = info

            // If connectionAgent is null, the link is not recorded, but acceptQueue is still
            // completed.
            session.connectionAgent?.addConnection(connection)

            session.acceptQueue.complete(response)
        } else {
            session.logger.info("client key not match [$key vs ${session.connectionRequest.serviceInfo.toKey()}]")
        }
    }

    override fun onDisconnected(response: AgentConnectResult?) {
        // Only CONNECT_AGENT mode passes a disconnect result on to acceptQueue.
        if (session.connectionRequest.targetConnectionInfo.getOpenConnectionMode() != OpenConnectionMode.CONNECT_AGENT) {
            session.logger.info("ignore, for openConnectionMode not mach with CONNECT_AGENT")
            return
        }

        if (response == null) {
            session.logger.error("on agent connected, but response is null!", null)
            return
        }

        session.logger.info("on agent connected success?: ${response.isSuccess}")
        session.acceptQueue.complete(response)
    }
}
