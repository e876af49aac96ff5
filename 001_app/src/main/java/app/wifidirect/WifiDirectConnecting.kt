/*
 * Starts a Wi-Fi Direct link from either side through P2pConnector. groupClientConnecting builds a
 * transport: status reads wait for the next encrypted ack on the remote session, and group-owner
 * data comes from the goDecision lambda. groupOwnerConnecting hands resolved group-owner data back
 * through a CallbackChannel. Both unwrap the connector's Result, so failures come out as thrown
 * exceptions.
 */
package app.wifidirect

import app.protocol.RemoteSession
import app.pair.error.UnpackWifiDirectGoError
import connection.connector.ConnectionMesh
import connection.connector.ConnectorOptions
import connection.connector.P2pGoData
import connection.connector.P2pGoTransport
import connector.P2pConnector
import coroutine.ext.resumeSafely
import kotlinx.coroutines.isActive
import kotlinx.coroutines.suspendCancellableCoroutine
import p2p.negotiation.P2pNegoParameters
import p2p.negotiation.WifiP2pDecision
import pair2.PairDevice
import pair2.SharedBytes
import kotlin.coroutines.resumeWithException

suspend fun groupClientConnecting(
    socketTransport: RemoteSession,
    wpsParams: P2pNegoParameters,
    connection: PairDevice,
    sessionProvider: SharedBytes,
    closeConnectionAction: () -> Unit = {},
    goDecision: suspend () -> P2pGoData = { P2pGoData() }
): ConnectionMesh? {
    val connector = P2pConnector()
    val connectorOptions = ConnectorOptions(
        decision = wpsParams,
        connection = object : P2pGoTransport {

            // Each call installs a new session listener. The coroutine resumes with the status
            // byte decoded from an incoming ack, or with the exception if decoding fails.
            override suspend fun readStatusByte(): Byte =
                suspendCancellableCoroutine { continuation ->
                    socketTransport.setListener {
                        try {
                            continuation.resumeSafely(
                                WifiDirectNegoPacketDecoder.decryptAckType(
                                    payload = it,
                                    sessionProvider = sessionProvider,
                                )
                            )
                        } catch (error: Exception) {
                            // A listener that fires again after the coroutine has resumed would
                            // make a second resume throw, so that throw is swallowed here.
                            if (continuation.context.isActive) {
                                try {
                                    continuation.resumeWithException(error)
                                } catch (e: Exception) {
                                    // ignored
                                }
                            }
                        }
                    }
                }

            // With the default goDecision this returns an empty P2pGoData.
            override suspend fun getGoData(): P2pGoData = goDecision()

            override fun setGoData(data: P2pGoData) {
                TODO("Not yet implemented")
            }

            override fun release() {
                // Lets the connector close the underlying connection through the caller's action.
                closeConnectionAction()
            }
        },
        remoteDevice = connection,
    )
    // getOrThrow rethrows the connector's failure instead of returning it.
    return connector.createLinkConnection(connectorOptions).getOrThrow()
}

suspend fun groupOwnerConnecting(
    goDecision: WifiP2pDecision,
    connection: PairDevice,
    onP2pGoResolved: (P2pGoData) -> Unit
): ConnectionMesh {
    val connector = P2pConnector()
    val connectorOptions = ConnectorOptions(
        decision = goDecision,
        connection = CallbackChannel(onP2pGoResolved),
        remoteDevice = connection,
    )
    return connector.createServerLinkConnection(connectorOptions).getOrThrow()
}
