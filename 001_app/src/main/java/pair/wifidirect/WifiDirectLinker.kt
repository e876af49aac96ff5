/*
 * Runs a Wi-Fi Direct negotiation over an existing SCP connection and then builds the P2P link.
 * Every inbound payload reaches invoke, which forwards it to the single receiver the current step
 * has put in payloadReceiver, so each suspending step replaces the one before. The initiator
 * (createSession) and the responder (awaitConnectionMesh) exchange local parameters and a confirm,
 * and each derives a WifiP2pDecision through the ChannelNegotiator. Both then finish in
 * doConnectP2pInternal, which picks the GO or GC connector path and stores the resulting mesh for
 * getAddress2. setListener must run first, or both negotiation methods fail with code 2101.
 */
package pair.wifidirect

import app.hex.hexToBytes
import app.logging2.TaggedLogger
import connection.connector.ConnectionMesh
import connection.connector.ConnectorOptions
import connection.connector.P2pGoData
import connection.connector.P2pGoTransport
import connection.scp.RemoteCancelException
import connection.scp.ScpTransport
import app.device5.MessageEnvelope as TypedMessage
import connection.scp.WifiConfig
import com.google.protobuf.ByteString
import connector.P2pConnector
import device2.ConnectProtocol
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import p2p.negotiation.GroupRole
import p2p.negotiation.P2pNegoConfirm
import p2p.negotiation.P2pNegoConfirmCodec
import p2p.negotiation.P2pNegoParameter
import p2p.negotiation.WifiP2pDecision
import p2pinfo.ChannelNegotiator
import pair2.PairDevice
import scp2.ScpClient
import scp2.ScpConnection

/**
 * Shared by the receiver classes in this package as well as by the linker.
 */
internal val logger = TaggedLogger("p2p", "WifiDirectLinker")

/**
 * Implements the byte-array callback itself, so one registration on the SCP connection serves all
 * negotiation steps.
 */
internal class WifiDirectLinker(
    private val host: ChannelNegotiator,
) : ScpClient, (ByteArray) -> Unit {

    // Set by setListener. close only closes it when it is present.
    private var connection: ScpTransport? = null

    // Filled only after doConnectP2pInternal succeeds. Until then getAddress2 throws code 2102.
    private var linkInfo: ConnectionMesh? = null

    override fun reset() {
        ConnectProtocol.NONE
    }

    // Closes only the stored SCP transport; linkInfo and payloadReceiver are left as they are.
    override fun close() {
        logger.info("close")
        connection?.close()
    }

    override fun getAddress2(): String {
        return linkInfo?.ip ?: throw RemoteCancelException(2102, "unknown ip address")
    }

    // Registers this object as the receive callback and then stores the connection, so
    // requireConnection succeeds from here on.
    override fun setListener(connection: ScpConnection) {
        connection.setReceiveCallback(this)
        this.connection = connection
    }

    // With no receiver installed, the payload is only logged and dropped, and the log shows 0 for
    // the missing receiver's hash.
    override fun invoke(bs: ByteArray) {
        logger.info("onPayloadReceived(${bs.size}, receiver(${payloadReceiver?.hashCode() ?: 0}))")
        payloadReceiver?.invoke(bs)
    }

    // Holds one receiver at a time. Each negotiation step overwrites it, so only the step that is
    // currently suspended sees incoming messages.
    private var payloadReceiver: ((ByteArray) -> Unit)? = null

    // Builds the link for the decided role and records it in linkInfo. A connector failure is
    // rethrown through getOrThrow.
    private suspend fun doConnectP2pInternal(decision: WifiP2pDecision): ConnectionMesh {
        logger.info("doConnectP2pInternal(role-${decision.groupRole})")
        val connection = requireConnection()
        // Any role other than GC, for example GO, takes the server path that publishes its own
        // group data; only GC waits for the peer's data.
        val createLink = decision.groupRole != GroupRole.GC
        val connector = P2pConnector()
        // The peer address is read as hex into the device id, and a null address gives an empty
        // id.
        val deviceId = connection.connectionInfo.address?.hexToBytes() ?: byteArrayOf()
        val remoteDevice = PairDevice(deviceId = deviceId)
        val definition = if (createLink) {
            connector.createServerLinkConnection(
                ConnectorOptions(
                    decision = decision,
                    connection = object : P2pGoTransport {
                        override suspend fun readStatusByte(): Byte {
                            return 0
                        }

                        override fun release() {
                            // ignore
                        }

                        override suspend fun getGoData(): P2pGoData {
                            logger.warn("current is go, should not impl receive go data.", null)
                            return P2pGoData()
                        }

                        // Called by the connector on the GO side. A null name or passphrase
                        // becomes an empty string and a null frequency becomes 0. The config is
                        // then sent as type 11, which GoDataReceiver decodes on the peer.
                        override fun setGoData(goData: P2pGoData) {
                            logger.info("sendGoData.")
                            val config = WifiConfig.newBuilder()
                                .setIsValid(goData.isValid)
                                .setNetworkName(goData.networkName ?: "")
                                .setPassphrase(goData.passphrase ?: "")
                                .setOperatingFreq(goData.operatingFreq ?: 0)
                                .build()
                            connection.send(buildMessage(11, config.toByteArray()))
                        }
                    },
                    remoteDevice = remoteDevice
                )
            ).getOrThrow()
        } else {
            // GC path: the connector pulls the owner's data through getGoData below.
            connector.createLinkConnection(
                ConnectorOptions(
                    decision = decision,
                    connection = object : P2pGoTransport {
                        override suspend fun readStatusByte(): Byte {
                            return 0
                        }

                        override fun release() {
                            // ignore
                        }

                        /**
                         * Wifi视角: 我不是GO，我是GC/P2P Device，GO数据未知，需要从外界获取
                         */
                        override suspend fun getGoData(): P2pGoData {
                            logger.info("receiveGoData")
                            // Suspends until a type-11 message arrives, replacing whatever
                            // receiver the negotiation step had installed.
                            return suspendCancellableCoroutine { continuation ->
                                payloadReceiver = GoDataReceiver(continuation)
                            }
                        }

                        override fun setGoData(goData: P2pGoData) {
                            logger.warn("current is gc, should not impl", null)
                        }
                    },
                    remoteDevice = remoteDevice
                )
            ).getOrThrow()
        }
        logger.info("doConnectP2pInternal finish with $definition")
        // Stored so getAddress2 can return the link's ip afterwards.
        linkInfo = definition
        return definition
    }

    private fun requireConnection(): ScpTransport {
        return connection ?: run {
            logger.error("connection is null", null)
            throw RemoteCancelException(2101, "connection is null, maybe timeout")
        }
    }

    // Initiator side: sends its parameter as type 8, expects the peer's as type 9, then sends the
    // confirm as type 10. awaitConnectionMesh mirrors this, so the type numbers on both sides must
    // stay paired.
    override suspend fun createSession(): ConnectionMesh {
        logger.info("start p2p connect negotiation.")
        val connection = requireConnection()
        // The local parameter comes from the host's scorer and go intent, and the same object is
        // later passed to generateNegoConfirm.
        val param = host.scorer.generateLocalNegoParameter(host.goIntent)
        connection.send(
            buildMessage(
                msgType = 8,
                data = param.toJsonBytes(),
            )
        )
        // Waits at most 1000 ms for the type-9 reply. A timeout gives null, which becomes
        // RemoteCancelException 2200.
        val peerParam = withTimeoutOrNull(1_000) {
            suspendCancellableCoroutine<P2pNegoParameter> { continuation ->
                payloadReceiver = SeekerParamReceiver(continuation)
            }
        } ?: run {
            logger.warn("peer parameter is null, maybe timeout!", null)
            throw RemoteCancelException(2200, "peer parameter is null, maybe timeout")
        }
        // The peer's parameter goes first and the local one second.
        val confirm = host.generateNegoConfirm(peerParam, param)
        // 发送确定报文
        connection.send(
            buildMessage(
                msgType = 10,
                data = P2pNegoConfirmCodec.serialize(confirm),
            )
        )
        // Built from the confirm just sent and the peer's parameter. On the other side,
        // awaitConnectionMesh calls generateDecision with this same confirm.
        val decision = host.generateDecision(confirm, peerParam)
        logger.info("make the decision($decision)")
        return doConnectP2pInternal(decision)
    }

    // Responder side of the exchange: it waits for type 8, replies with type 9, then waits for the
    // type-10 confirm before deciding.
    override suspend fun awaitConnectionMesh(): ConnectionMesh {
        logger.info("accept p2p connect negotiation.")
        val connection = requireConnection()
        // Same 1000 ms limit as on the initiator side, and a timeout fails with code 2200.
        val peerParam = withTimeoutOrNull(1_000) {
            suspendCancellableCoroutine<P2pNegoParameter> { continuation ->
                payloadReceiver = ProviderParamReceiver(continuation)
            }
        } ?: run {
            logger.warn("seeker parameter is null, maybe timeout", null)
            throw RemoteCancelException(2200, "seeker parameter is null, maybe timeout")
        }
        // Generated only after the initiator's parameter has arrived, the same way as on the
        // initiator side.
        val param = host.scorer.generateLocalNegoParameter(host.goIntent)
        connection.send(
            buildMessage(
                msgType = 9,
                data = param.toJsonBytes(),
            )
        )
        // Unlike the parameter wait, this suspension is not wrapped in withTimeoutOrNull. A null
        // result passed on by DecisionReceiver is turned into RemoteCancelException 2200.
        val confirm = suspendCancellableCoroutine<P2pNegoConfirm?> { continuation ->
            payloadReceiver = DecisionReceiver(continuation)
        } ?: run {
            logger.warn("confirm is null, maybe timeout or parse failed.", null)
            throw RemoteCancelException(2200, "confirm is null, maybe timeout or parse failed.")
        }
        // The initiator's parameter received earlier serves as the peer parameter here.
        val decision = host.generateDecision(confirm, peerParam)
        logger.info("server make the decision($decision)")

        return doConnectP2pInternal(decision)
    }

    companion object {
        /**
         * Wraps a type code and a copy of the payload in one envelope and serializes it. All four
         * receiver classes parse this same envelope format.
         */
        private fun buildMessage(msgType: Int, data: ByteArray): ByteArray {
            return TypedMessage.newBuilder()
                .setMsgType(msgType)
                .setData(ByteString.copyFrom(data))
                .build()
                .toByteArray()
        }
    }
}
