/*
 * Runs the seeker side of a Wi-Fi Direct negotiation and stores the resulting connection mesh on
 * the pair request. fetchResponse sends the encrypted local parameters, then suspends until the
 * collector it installed as receiver resumes it with the provider's parameters. It then sends an
 * encrypted confirm and derives a decision from the confirm and the provider's parameters.
 * Incoming payloads reach whatever handler receiver currently holds through sendRequest. Once the
 * decision exists, that handler becomes a forwarder that feeds a one-shot deferred, which the
 * group-client path reads for the group owner's data.
 */
package app.wifidirect

import app.codec.CommonUtils
import app.codec.sendPairPayload
import app.common.CommonHelper
import app.hex.concat
import app.logging2.logConnectionErrorWithTag
import app.logging2.logConnectionInfoWithTag
import app.logging2.logConnectionWarningTagged
import app.pair.error.PairMessageError
import app.protocol.RemoteSession
import connection.connector.ConnectionMesh
import connection.connector.Connector2
import connection.connector.P2pGoData
import connection.connector.Payload2
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import p2p.negotiation.DirectDecision
import p2p.negotiation.GroupRole
import p2p.negotiation.P2pNegoConfirmCodec
import p2p.negotiation.P2pNegoParameterParser
import p2pinfo.ChannelNegotiator
import pair2.DeviceRole
import pair2.PairRequest
import pair2.SharedBytes

class SeekerWifiDirectConnecting constructor(
    scope: Connector2,
    private val session: PairRequest,
    private val deviceNetwork: SharedBytes
): RemoteSession {

    private val scope = scope
    /**
     * Null until setListener or fetchResponse assigns it; fetchResponse replaces it twice, first
     * with the parameter collector and then with the forwarder.
     */
    private var receiver: (suspend (Payload2) -> Unit)? = null
    private val negoCodec: ChannelNegotiator = ChannelNegotiator(role = DeviceRole.SEEKER)
    /**
     * Completed by the first payload after the decision; completing a CompletableDeferred again
     * returns false, so later payloads are lost.
     */
    private val connectionMeshScope: CompletableDeferred<Payload2> =
        CompletableDeferred()

    override suspend fun sendRequest(
        payload: Payload2
    ) {
        // With no handler installed, the payload is logged and dropped.
        if (receiver == null) { logConnectionWarningTagged("SeekerWifiDirectConnecting", "The receiver is null!") }
        receiver?.invoke(payload)
    }

    override fun setListener(listener: ReceiveP2pDataLambda) { receiver = listener }

    override suspend fun fetchResponse() {

        // Send seeker negotiation parameter to provider
        val seekerParam = negoCodec.scorer.generateLocalNegoParameter(negoCodec.goIntent)

        val seekerParamBytes = seekerParam.toJsonBytes()
        val seekerParamHead: ByteArray
        val seekerParamMiddle: ByteArray
        val seekerParamTail: ByteArray
        val seekerParamType: Byte
        try {
            val packet = PcPacketType8(seekerParamBytes)
            val sources = CommonHelper.aesEncrypt(deviceNetwork, packet.payload)
            // The ciphertext is cut at bytes 8 and 16 and later rejoined in order by concat; a
            // 40-byte ciphertext gives pieces of 8, 8 and 24 bytes. A ciphertext shorter than 16
            // bytes makes copyOfRange throw, which ends in the catch below.
            seekerParamHead = sources.copyOfRange(0, 8)
            seekerParamMiddle = sources.copyOfRange(8, 16)
            seekerParamTail = sources.copyOfRange(16, sources.size)
            seekerParamType = packet.type
        } catch (e: Exception) {
            logConnectionErrorWithTag("WifiDirectNegoPacket", e.message.toString())
            // Any failure while wrapping, encrypting or splitting becomes a PairMessageError after
            // being logged.
            throw PairMessageError(1, 3, "Pack seeker wifi direct negotiation parameter failed.")
        }
        // Wait provider negotiation parameter and pack it into an confirmation (NegoConfirm)
        val providerPayload = coroutineScope {
            // The collector is installed before the send is launched, so a fast reply already
            // finds it; coroutineScope also waits for the launched send before returning.
            suspendCancellableCoroutine<WifiDirectNegoPayload> { continuation ->
                receiver = ProviderNegoParamCollector(
                    continuation = continuation, session = deviceNetwork
                )
                launch {
                    CommonUtils.sendPairPayload(
                        scope, Payload2(seekerParamType, concat(seekerParamHead, seekerParamMiddle, seekerParamTail))
                    )
                }
            }
        }
        // The provider's parameters and the local seeker parameters together produce the confirm.
        val providerParam = P2pNegoParameterParser.parse(providerPayload.payload)
        val confirm = negoCodec.generateNegoConfirm(
            provider = providerParam, seeker = seekerParam
        )

        // Send the confirm to provider
        val confirmBytes = P2pNegoConfirmCodec.serialize(confirm)
        val confirmHead: ByteArray
        val confirmMiddle: ByteArray
        val confirmTail: ByteArray
        val confirmType: Byte
        try {
            // The confirm is wrapped, encrypted and split the same way as the seeker parameters.
            val packet = DataPacketType10(confirmBytes)
            val sources = CommonHelper.aesEncrypt(deviceNetwork, packet.payload)
            confirmHead = sources.copyOfRange(0, 8)
            confirmMiddle = sources.copyOfRange(8, 16)
            confirmTail = sources.copyOfRange(16, sources.size)
            confirmType = packet.type
        } catch (e: Exception) {
            logConnectionErrorWithTag("WifiDirectNegoPacket", e.message.toString())
            throw PairMessageError(1, 3, "Pack wifi direct negotiation confirm failed.")
        }
        CommonUtils.sendPairPayload(
            scope, Payload2(confirmType, concat(confirmHead, confirmMiddle, confirmTail))
        )

        // Generate the decision of this negotiation
        val decision = negoCodec.generateDecision(
            confirm, providerParam
        )
        // Fall back to the pair decision's credentials when a negotiated one is empty
        if (decision.networkName?.isEmpty() == true || decision.passphrase?.isEmpty() == true) {
            // Both fields are replaced together, and only from a DirectDecision. A null name or
            // passphrase does not trigger this, since only an empty string compares true.
            val pairDecision = session.decision
            if (pairDecision is DirectDecision) {
                decision.networkName = pairDecision.networkName
                decision.passphrase = pairDecision.passphrase
            }
        }
        logConnectionInfoWithTag("SeekerWifiDirectConnecting", "decision = $decision")
        // From here on, the next incoming payload goes to connectionMeshScope instead of a parser.
        receiver = NegoMessageForwarder()

        // Based on the decision setup network connections
        val remoteDevice = session.remoteDevice
        // Any role other than GC takes the group-owner path, which sends its own group data
        // through ConnectionMeshCallback. GC waits through ConnectionMeshProvider for the group
        // data forwarded from the peer.
        val connectionMesh = if (decision.groupRole != GroupRole.GC) groupOwnerConnecting(
            decision, remoteDevice, ConnectionMeshCallback()
        ) else groupClientConnecting(
            this,
            decision,
            remoteDevice,
            deviceNetwork,
            goDecision = ConnectionMeshProvider()
        )
        logConnectionInfoWithTag("SeekerWifiDirectConnecting", "doNetwork, connectionMesh: $connectionMesh")
        session.connectionMesh = connectionMesh
    }

    private inner class ConnectionMeshProvider: suspend () -> P2pGoData {
        /**
         * Suspends until the forwarder delivers a payload, then decodes it with deviceNetwork into
         * group owner data.
         */
        override suspend operator fun invoke(): P2pGoData {
            val message = connectionMeshScope.await()
            return WifiDirectGoPacketCodec.decodeGoPacket(message, deviceNetwork)
        }
    }

    private inner class NegoMessageForwarder: suspend (Payload2) -> Unit {
        override suspend operator fun invoke(p1: Payload2) {
            connectionMeshScope.complete(p1)
        }
    }

    private inner class ConnectionMeshCallback: (P2pGoData) -> Unit {
        /**
         * Encodes the local group owner data with deviceNetwork and sends it to the peer as a
         * payload.
         */
        override operator fun invoke(p1: P2pGoData) {
            CommonUtils.sendPairPayload(scope, WifiDirectGoPacketCodec.encodeGoPacket(
                p1, deviceNetwork
            ).toPayload())
        }
    }
}
