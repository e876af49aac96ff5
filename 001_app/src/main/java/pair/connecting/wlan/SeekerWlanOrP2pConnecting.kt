/*
 * Connects a seeker for pairing by trying a WLAN TCP connection first, and falls back to Wi-Fi
 * Direct only when that attempt fails. Each attempt stores its connector in a shared field, so
 * later requests go to whichever connector was tried last. On success, the connector type is
 * recorded on both the pair request and its remote device. Cancellation always propagates instead
 * of triggering the fallback.
 */
package pair.connecting.wlan

import androidx.annotation.VisibleForTesting
import app.logging2.TaggedLogger
import app.protocol.RemoteSession
import app.wifidirect.ReceiveP2pDataLambda
import app.wifidirect.SeekerWifiDirectConnecting
import connection.connector.Connector2
import connection.connector.ConnectorType
import connection.connector.Payload2
import pair2.PairRequest
import pair2.SharedBytes
import kotlin.coroutines.cancellation.CancellationException

class SeekerWlanOrP2pConnecting(
    private val session: Connector2,
    private val pairState: PairRequest,
    private val peer: SharedBytes,
) : RemoteSession {
    private val logger = TaggedLogger("CaltaVo", "SeekerWlanOrP2pConnecting")

    /**
     * Holds the connector from the latest attempt; sendRequest does nothing while this is null,
     * that is, before fetchResponse starts.
     */
    private var fallbackConnector: RemoteSession? = null

    private var connectBlock: (suspend (Payload2) -> Unit)? = null

    /**
     * The WLAN attempt turns any exception but cancellation into false, so only a WLAN failure
     * starts Wi-Fi Direct, whose own errors propagate to the caller.
     */
    override suspend fun fetchResponse() {
        val wlanConnectResult = doWlanConnecting()
        if (wlanConnectResult) return
        logger.info("pair wlan failed, try to connect WifiDirect")
        doWifiDirectConnecting()
        return
    }

    override suspend fun sendRequest(input: Payload2) {
        fallbackConnector?.sendRequest(input)
    }

    override fun setListener(listener: ReceiveP2pDataLambda) {

    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal suspend fun doWlanConnecting() = try {
        val connector = SeekerWlanConnecting(session, pairState)
        fallbackConnector = connector
        connector.fetchResponse()
        // The connector type is set only after fetchResponse returns normally, so a failed WLAN
        // attempt leaves this field on the WLAN connector until Wi-Fi Direct replaces it.
        try {
            pairState.pairConnectorType = ConnectorType.WLAN_TCP
            pairState.remoteDevice.connectorType = ConnectorType.WLAN_TCP
            true
        } catch (e: Exception) {
            false
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        false
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal suspend fun doWifiDirectConnecting() {
        val fallbackConnector = SeekerWifiDirectConnecting(session, pairState, peer)
        this.fallbackConnector = fallbackConnector
        // Exceptions here are not caught, so a failed Wi-Fi Direct attempt leaves the connector
        // type unchanged and reaches the caller.
        fallbackConnector.fetchResponse()
        pairState.pairConnectorType = ConnectorType.P2P_TCP
        pairState.remoteDevice.connectorType = ConnectorType.P2P_TCP
    }
}
