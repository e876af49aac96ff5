/*
 * Carries system-service traffic for one connection. Outgoing data gets a version-dependent header
 * and leaves through sendFunction, while incoming packets arrive already parsed on a shared flow
 * and are collected in an IO-dispatcher scope. The first acceptable packet seen by
 * setMessageHandler completes the handshake. It records a negotiated version in the
 * HandShakeState, which sendWithFlag reads through sessionConfig when it picks headers for later
 * sends. Closing runs onClose and cancels the scope, which stops every collector launched here.
 */
package scp

import app.hex.bytesToHex
import app.hex.concat
import app.nfc.log.NfcTagLogger
import connection.raw.ConnectType2
import connection.raw.ConnectionState
import connection.raw.RawConnection
import connection.raw.RawPacket
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.SharedFlow as c0_2
import kotlinx.coroutines.flow.MutableSharedFlow as i0_2

class SystemScpConnection(
    override val agentAddress: ByteArray,
    payloadFlow: i0_2<ScpPacket>,
    private val sendFunction: (ByteArray) -> Unit,
    private val onClose: () -> Unit,
    override val deviceAddress: String,
    private val serverMode: Boolean,
    internal val protocolVersion: Int,
    override val connectionId: Long,
) : RawConnection {

    /**
     * Stored as a read-only view, so this class only collects from the flow and never emits into
     * it.
     */
    private val payloadFlow: c0_2<ScpPacket> = payloadFlow
    override val serviceType = ConnectType2.SYSTEM_SERVICE
    internal val logger = NfcTagLogger("SCP", "SystemScpConnection")
    internal val scope = CoroutineScope(Dispatchers.IO)
    /**
     * legacyHandshake is taken from serverMode, which changes how a version-1 handshake is
     * negotiated below.
     */
    private val handShakeState = HandShakeState(serverMode)
    private val helloSent = AtomicBoolean(false)
    private val sessionConfig = ScpSessionConfig(
        serviceType,
        agentAddress,
        serverMode,
        handShakeState
    )

    /**
     * Volatile, so a listener set on one thread is seen by close calls on another; until
     * setErrorHandler runs, events are dropped.
     */
    @Volatile
    private var connectionEventListener: (ConnectionState) -> Unit = ConnectionEventIgnorer

    override fun isOpen(): Boolean = serverMode

    override fun send(data: ByteArray) = sendFunction(data)

    override fun close() {
        logger.info("close connection")
        onClose()
        try {
            // Cancelling stops the collectors of both handlers, and later launches in this scope
            // do not run.
            scope.cancel()
        } catch (e: Exception) {
            logger.error("cancel scp connection scope failed: ${e.message}", null)
        }
    }

    override fun setMessageHandler(block: suspend (RawPacket) -> Unit) {
        // Each call starts another collector on the same flow.
        scope.launch {
            logger.info("registerReceiver: $block, payloadFlow=$payloadFlow")
            payloadFlow.collect {
                // Only the first acceptable packet negotiates. Once handshakeDone is set, packets
                // go straight to block, and handshake packets are passed on as well.
                if (!handShakeState.handshakeDone && it.isAcceptable()) {
                    val header = it.header
                    val localVr = handShakeState.localVersion
                    if (header.version.toInt() == 0x01) {
                        if (!handShakeState.handshakeDone) {
                            // The header version is 1 here, so a non-legacy side takes 1 and a
                            // legacy side takes min(1, localVersion).
                            val legacyVr = if (!handShakeState.legacyHandshake) {
                                header.version.toInt() and 0xFF
                            } else {
                                min(header.version.toInt() and 0xFF, localVr)
                            }
                            handShakeState.negotiatedVersion = legacyVr
                            handShakeState.logger.warn("scp hand shake v1 finish, version=$legacyVr", null)
                            handShakeState.handshakeDone = true
                        }
                    } else {
                        // Example: a peer header of version 3 with localVersion 2 gives
                        // negotiatedVersion 2.
                        handShakeState.negotiatedVersion = min(header.version.toInt() and 0xFF, localVr)
                        handShakeState.logger.warn("scp hand shake finish, version=${handShakeState.negotiatedVersion}", null)
                        handShakeState.handshakeDone = true
                    }
                }
                logger.info("payload flow collect: $it")
                block(it.payload)
            }
        }
    }

    override fun startReceiving() {
        val connectionState = ConnectionState.ACCESSORY_DISCONNECTED
        scope.launch {
            close()
        }
        connectionEventListener(connectionState)
    }

    override fun close(state: ConnectionState) {
        // close runs later on the IO scope, while the listener is called at once on the caller's
        // thread, possibly before onClose has run.
        scope.launch {
            close()
        }
        connectionEventListener(state)
    }

    override fun setErrorHandler(listener: (ConnectionState) -> Unit) {
        logger.info("register connection event")
        connectionEventListener = listener
    }

    override fun sendWithFlag(data: ByteArray, fromApp: Boolean) {
        // fromApp is the request's isHandShake. A client's first packet is a handshake: unless the
        // app sends its own, an empty one (a TypedPayload of msgType 0, hello) goes first, which
        // ScpPacket.isAcceptable takes, so it opens the accepting side's connection once; the
        // packets after it carry no handshake bit and reach that connection.
        if (!sessionConfig.isServer && !helloSent.getAndSet(true) && !fromApp) sendWithFlag(ByteArray(0), true)
        val payloadSize = data.size
        // Packets that are no handshake use the negotiated version, before the handshake
        // (negotiatedVersion -1) localVersion, the version a handshake offers. Handshakes use
        // localVersion, except that a server which negotiated 1 keeps 1.
        val serviceVr = if (!fromApp) {
            sessionConfig.state.negotiatedVersion.takeIf { it != -1 } ?: sessionConfig.state.localVersion
        } else if (sessionConfig.isServer && sessionConfig.state.negotiatedVersion == 1) {
            sessionConfig.state.negotiatedVersion
        } else sessionConfig.state.localVersion
        val serviceType = sessionConfig.serviceType
        var addressHeaderBytes: PacketHeader
        // Any version other than 1 gets the extended header. secured is 1 for ordinary data and 0
        // for handshakes, and the agent address fills the SPI field.
        if (serviceVr != 1) {
            addressHeaderBytes = ExtendedServiceHeader(
                secured = if (fromApp) 0x00 else 0x01,
                version = serviceVr.toByte(),
                `type` = serviceType.code,
                serviceRecords = ServiceRecordList(mutableListOf()),
                spi = sessionConfig.agentAddress,
                length = payloadSize,
                isServer = sessionConfig.isServer,
                rsvd = false,
                handshake = fromApp,
                iid = 0,
                protocolVersion = 3
            )
        } else {
            addressHeaderBytes = BasicServiceHeader(
                secured = if (fromApp) 0x00 else 0x01,
                mtype = when (serviceType.code.toInt()) {
                    0 -> 0x01
                    1 -> 0x02
                    else -> 0x00
                },
                version = serviceVr.toByte(),
                spi = sessionConfig.agentAddress,
                spib = null,
                rsvd = 0x00,
                protocolVersion = 3,
                length = payloadSize
            )
        }
        // The header's length field equals data.size, so the receiving parser reads exactly this
        // payload after the header.
        val finalData = concat(addressHeaderBytes.encode(), data)
        sendFunction(finalData)
    }

    override fun setStateListener(block: suspend (ByteArray) -> Unit) {
        scope.launch {
            logger.info("registerReceiver: $block, payloadFlow=$payloadFlow")
            payloadFlow.collect {
                logger.info("payload flow collect: $it")
                // This path does no handshake handling, unlike setMessageHandler; it hands the
                // block the header re-encoded in front of the payload bytes.
                val envelopedPacket = concat(it.header.encode(), it.payload.payloadBytes())
                block(envelopedPacket)
            }
        }
    }

    override fun toString(): String {
        return "[agentAddress=${agentAddress.bytesToHex()}, typeOfService=${serviceType.code.toUByte()}, isServer=${serverMode}]"
    }
}
