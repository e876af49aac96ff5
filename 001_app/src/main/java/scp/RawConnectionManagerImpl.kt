package scp

import app.accessory.AccessoryInfo
import app.codec.CommonUtils
import app.devicename.SessionChannel
import app.net.LinkConfig
import app.nfc.log.NfcTagLogger
import app.psm.ConnectionHandle
import app.psm.ServiceResolver
import connection.ConnectionException
import connection.raw.RawChannel
import connection.raw.RawConnectionManager
import datatrans.transport.AccessoryController
import device2.ConnectProtocol
import device2.UidType
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import transport2.TransportLimits
import transport2.TransportSender
import java.util.concurrent.ConcurrentHashMap

/**
 * The raw (insecure Bluetooth, origin) connections that clients ask for or accept: an outgoing one
 * is opened through the connection engine and completes in ConnectReassembleListener, an incoming
 * one completes in AcceptConnectionListener; each completed link gets a RawConnectionImpl channel
 * kept here by its accessory id until the link goes down. Only SPP is served.
 */
internal object RawConnectionManagerImpl : RawConnectionManager {
    val logger = NfcTagLogger("SCP-COMPAT", "RawConnectionManager")

    private val channels = ConcurrentHashMap<Long, RawConnectionImpl>()

    private fun handle(): ConnectionHandle = CommonUtils.lazyInit(ServiceResolver).value

    override suspend fun requestRawConnection(address: String, protocol: ConnectProtocol): Result<RawChannel> {
        if (protocol != ConnectProtocol.SPP) {
            return Result.failure(ConnectionException(2, "raw connection over $protocol not supported"))
        }
        // An insecure link already up to the address is reused; otherwise a new accessory is opened,
        // in the form ConnectionEventHub.connectAccessory gives one: the transport type in port, the
        // origin uid type in transportType, the local end the client.
        val accessory = AccessoryController.getInstance().getConnectedAccessories(2)
            .firstOrNull { address.equals(it.address, true) && it.isInsecureChannel }
            ?: AccessoryInfo(address.uppercase(), 2, 0).apply {
                accessoryId = AccessoryController.getInstance().nextAccessoryId()
                port = protocol.code
                transportType = UidType.INSECURE_ORIGIN.value
                role = 1
                isInsecureChannel = true
            }
        return suspendCancellableCoroutine { cont ->
            val handle = handle()
            val engine = handle.engine
            handle.connectionInfo = accessory
            val started = engine != null &&
                engine.subscribe(accessory, 0, ConnectReassembleListener(protocol, accessory, cont)) &&
                (engine.isConnected(accessory) || engine.connect(accessory, LinkConfig.Params()))
            if (!started) fail(cont, "request raw connection failed, address unreachable")
        }
    }

    override suspend fun acceptRawConnection(address: String, protocol: ConnectProtocol): Result<RawChannel> {
        if (protocol != ConnectProtocol.SPP) {
            return Result.failure(ConnectionException(2, "raw connection over $protocol not supported"))
        }
        return suspendCancellableCoroutine { cont ->
            val engine = handle().engine
            val listening = engine != null &&
                engine.registerCallback(2, 0, 0, AcceptConnectionListener(address, protocol, cont))
            if (listening) engine?.acceptConnection() else fail(cont, "accept raw connection failed")
        }
    }

    private fun fail(cont: CancellableContinuation<Result<RawChannel>>, message: String) {
        logger.error(message)
        if (cont.isActive) cont.resume(Result.failure(ConnectionException(2, message)), null)
    }

    /** Sets up the transport session of an insecure origin link, at the lowest priority. */
    fun configureBtInsecureOrigin(accessory: AccessoryInfo, channelType: Int) {
        logger.info("configureBtInsecureOrigin, accessoryId=${accessory.id}, channelType=$channelType")
        val channel = SessionChannel.create(accessory.id)
        channel.configure(7L, false)
        TransportSender.getInstance().configSession(
            accessory.id, channel.channelId, 4, TransportLimits.PRIORITY_LOWEST,
            accessory.connectivityFlags, accessory.extraSize, accessory.bufferSize, accessory.timeout
        )
    }

    /** The raw channel of the accessory's link, replacing (and closing) one kept before. */
    fun generateRawConnection(accessory: AccessoryInfo): RawChannel {
        val channel = RawConnectionImpl(accessory.id, MutableSharedFlow(extraBufferCapacity = 64))
        channels.put(accessory.id, channel)?.close()
        return channel
    }

    override fun getRawChannel(id: Long): RawChannel? = channels[id]

    /** A link state other than connected ends the raw channel of that accessory; returns the channel ended. */
    override fun getConnectionState(id: Long): Any? = channels.remove(id)?.also {
        logger.info("raw connection $id down")
        it.close()
    }

    /**
     * Ends the raw channel of this connection, and the origin link that was opened for it (one that
     * other users share, such as an insecure agent link, stays up).
     */
    override fun closeConnection(connectionId: Long): Result<Unit> = runCatching {
        (channels.remove(connectionId) ?: throw ConnectionException(2, "no raw connection $connectionId")).close()
        val accessory = AccessoryController.getInstance().findAccessory(connectionId)
        if (accessory != null && accessory.transportType == UidType.INSECURE_ORIGIN.value) {
            handle().engine?.disconnect(accessory)
            AccessoryController.getInstance().removeAccessory(connectionId)
        }
    }

    /** Nothing is held between requests; channels stay until their links go down or are closed. */
    override fun close() {
        logger.info("close")
    }
}
