package app.wifidirect

import app.codec.CommonUtils
import app.codec.sendPairPayload
import app.common.CommonHelper
import app.hex.macToString
import app.logging2.logConnectionErrorWithTag
import app.logging2.logConnectionInfoWithTag
import app.logging2.logConnectionWarningTagged
import app.pair.error.PairMessageError
import app.protocol.RemoteSession
import connection.connector.Connector2
import connection.connector.Payload2
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import p2p.negotiation.PcDecision
import p2pinfo.P2pInfoCollector
import pair2.PairRequest
import pair2.SharedBytes

/**
 * The seeker's Wi-Fi Direct connecting with a PC (pair type P2P for PC): send the local PC
 * negotiation parameters (0x14), await the PC's parameters (0x15), then join the PC's group as a
 * client; the PC's connected status (0x18) ends the connecting.
 */
class SeekerWifiRamConnecting(
    private val connection: Connector2,
    private val session: PairRequest,
    private val deviceNetwork: SharedBytes
) : RemoteSession {

    /** The current step's handler; payloads are dropped with a warning while it is null. */
    private var receiver: ReceiveP2pDataLambda? = null

    override fun setListener(listener: ReceiveP2pDataLambda) { receiver = listener }

    override suspend fun sendRequest(request: Payload2) {
        if (receiver == null) { logConnectionWarningTagged("SeekerWifiRamConnecting", "The receiver is null!") }
        receiver?.invoke(request)
    }

    override suspend fun fetchResponse() {
        val localParam = P2pInfoCollector().generateNegoParameterForPc()
        val packetPayload: Payload2
        try {
            val packet = ProviderNegoPacket(localParam)
            packetPayload = Payload2(packet.type, CommonHelper.aesEncrypt(deviceNetwork, packet.payload))
        } catch (e: Exception) {
            logConnectionErrorWithTag("WifiDirectNegoForPcPacket", e.message.toString())
            throw PairMessageError(1, 3, "Pack seeker wifi direct for pc negotiation parameter failed.")
        }
        val providerParams = coroutineScope {
            suspendCancellableCoroutine<ConnectionParams> { continuation ->
                receiver = ProviderPcNegoParamCollector(continuation = continuation, session = deviceNetwork)
                launch { CommonUtils.sendPairPayload(connection, packetPayload) }
            }
        }
        val params = providerParams.params
        val decision = PcDecision(
            operatingFreq = params.frequency.toInt(),
            peerMac = params.peerMac.macToString(),
            wpsSetup = params.wpsSetup,
            pcGoIntent = params.pcGoIntent.toInt(),
        )
        logConnectionInfoWithTag("SeekerWifiRamConnecting", "decision = $decision, session ${providerParams.sessionId}")

        val connectionMesh = groupClientConnecting(this, decision, session.remoteDevice, deviceNetwork)
        logConnectionInfoWithTag("SeekerWifiRamConnecting", "doNetwork, connectionMesh: $connectionMesh")
        session.connectionMesh = connectionMesh
    }
}
