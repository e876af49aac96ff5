/*
 * Runs the provider side of the Wi-Fi Direct negotiation over a paired connection. It waits for
 * the seeker's encrypted parameters, answers with its own, and waits for the confirm. It then
 * connects as group client or group owner. Incoming payloads arrive through sendRequest and go to
 * whichever receiver the current step installed, so the steps run in order inside one
 * fetchResponse call. The result is written to config.connectionMesh.
 */
package app.wifidirect

import app.codec.CommonUtils
import app.codec.sendPairPayload
import app.common.CommonHelper
import connection.connector.Connector2
import connection.connector.Payload2
import app.logging2.ConnectionLog
import hex.concatBytes
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.suspendCancellableCoroutine
import p2p.negotiation.GroupRole
import p2p.negotiation.P2pNegoConfirmCodec
import p2p.negotiation.P2pNegoParameterParser
import p2pinfo.ChannelNegotiator
import pair2.DeviceRole
import pair2.PairRequest
import pair2.SharedBytes
import app.pair.error.PairMessageError as PackWifiDirectNegotiationError
import app.pair.error.PairRoleError
import app.protocol.RemoteSession

/**
 * cipher is the session key that decrypts each incoming step and encrypts the outgoing parameter
 * and GO backup data.
 */
internal class ProviderWifiDirectConnecting(
    private val connection: Connector2,
    private val config: PairRequest,
    private val cipher: SharedBytes,
) : RemoteSession {
    private val packetProcessor = ChannelNegotiator(DeviceRole.PROVIDER)

    /**
     * Stays set until the next step replaces it; while it is null, sendRequest logs a warning and
     * the payload is dropped.
     */
    private var receiver: (suspend (Payload2) -> Unit)? = null

    // Completed with the payload received after the negotiation; read as GO backup data
    private val backUpPayload = CompletableDeferred<Payload2>()

    override suspend fun sendRequest(payload: Payload2) {
        if (receiver == null) {
            ConnectionLog.logConnectionWarningTagged(TAG, "receiver is null! Can not invoke the receiver.")
        }
        receiver?.invoke(payload)
    }

    override fun setListener(receiver: ReceiveP2pDataLambda) {
        this.receiver = receiver
    }

    /**
     * Each step installs a new collector before suspending. An unpack error fails the waiting
     * step of fetchResponse; a second payload for the same step is ignored.
     */
    override suspend fun fetchResponse() {
        // 1. Fetch P2P negotiation parameter
        val data = suspendCancellableCoroutine<WifiDirectNegoPayload> { continuation ->
            receiver = ProviderSeekerParamCollector(continuation, cipher)
        }
        val pair2BParam =
            P2pNegoParameterParser.parse(data.payload)

        // 2. Create the provider negotiation parameter
        val negotiator = packetProcessor
        val roleError = PairRoleError()
        // A negotiator that is not the provider ends the exchange with PairRoleError before
        // anything is sent.
        if (DeviceRole.PROVIDER != negotiator.role) {
            throw roleError
        }
        ConnectionLog.logConnectionInfo("seeker NegoParameter: $pair2BParam")
        // The local parameter comes from the negotiator's goIntent; the seeker parameter is only
        // logged here and is used again at the decision step.
        val providerParam = negotiator.scorer.generateLocalNegoParameter(negotiator.goIntent)

        // 3. Encrypt and send the provider negotiation parameter
        val paramBytes = providerParam.toJsonBytes()
        val head: ByteArray
        val middle: ByteArray
        val tail: ByteArray
        val type: Byte
        try {
            val packet = OwnerPacketType9(paramBytes)
            val encrypted = CommonHelper.aesEncrypt(cipher, packet.payload)
            // The ciphertext is split at offsets 8 and 16, and concatBytes rejoins the pieces
            // unchanged, so 48 bytes become pieces of 8, 8 and 32. Ciphertext shorter than 16
            // bytes makes copyOfRange throw, and that becomes PackWifiDirectNegotiationError(1,
            // 3).
            head = encrypted.copyOfRange(0, 8)
            middle = encrypted.copyOfRange(8, 16)
            tail = encrypted.copyOfRange(16, encrypted.size)
            type = packet.type
        } catch (e: Exception) {
            ConnectionLog.logConnectionErrorWithTag("WifiDirectNegoPacket", e.message.toString())
            throw PackWifiDirectNegotiationError(1, 3, "Pack provider wifi direct negotiation parameter failed.")
        }
        CommonUtils.sendPairPayload(connection, Payload2(type, concatBytes(head, middle, tail)))

        // 4. Fetch negotiation confirm and calculate negotiation strategy
        val confirmPacket = suspendCancellableCoroutine<PacketBytes> { continuation ->
            receiver = ProviderNegoConfirmCollector(continuation, cipher)
        }
        val negoConfirm = P2pNegoConfirmCodec.parse(confirmPacket.data)
        // The decision combines the confirm with the seeker parameter from step 1 and fixes this
        // side's group role.
        val confirm =
            packetProcessor.generateDecision(negoConfirm, pair2BParam)
        ConnectionLog.logConnectionInfoWithTag(TAG, "decision = $confirm")
        // 5. P2P connecting/session establishing
        receiver = { payload ->
            backUpPayload.complete(payload)
        }
        // The receiver installed just above completes backUpPayload; complete ignores later
        // payloads, so the GC branch decodes the first one.
        val connectionMesh = if (confirm.groupRole == GroupRole.GC) {
            groupClientConnecting(
                this,
                confirm,
                config.remoteDevice,
                cipher,
                goDecision = {
                    val backUpData =
                        backUpPayload.await()
                    WifiDirectGoPacketCodec.decodeGoPacket(
                        backUpData,
                        cipher,
                    )
                },
            )
        } else {
            // As group owner, this side encodes its GO data with the session key and sends it as
            // backup.
            groupOwnerConnecting(
                confirm,
                config.remoteDevice,
                { p2pGoData ->
                    // You are the GO side, just need to generate backup data, do not need to parse.
                    val backupData = WifiDirectGoPacketCodec.encodeGoPacket(
                        p2pGoData,
                        cipher,
                    ).toPayload()
                    CommonUtils.sendPairPayload(connection, backupData)
                },
            )
        }
        ConnectionLog.logConnectionInfoWithTag(
            TAG,
            "doNetwork, connectionMesh: $connectionMesh",
        )
        // The outcome is handed back through the shared request rather than as a return value.
        config.connectionMesh = connectionMesh
    }

    companion object {
        private const val TAG = "ProviderWifiDirectConnecting"
    }
}
