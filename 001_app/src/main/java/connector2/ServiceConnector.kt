/*
 * Bridges PeerService calls to framework connections in FrameworkConnectionHolder and to
 * ServiceSupport. handleRequest must run first for a service: it creates a dynamic framework
 * connection, stores the caller's DataEventListener under the new connection id, registers the
 * service to get a hash, and keeps the optional file and status callbacks under that hash.
 * getPeerInfo and getServiceStatus look up both the connection and the stored listener by that id
 * and return error values if either is missing. removeService undoes the registration using both
 * keys.
 */
package connector2

import accessory.register.ConnectedServiceImpl
import accessory.register.ConnectedServiceProvider
import utils.CommonUtils
import app.connection.event.unregisterServiceAndSync
import app.devicename.ConnectionManager
import app.framework.DataChunk
import app.peer.DynamicServiceDescription
import app.peer.PeerAgentInternal
import app.peer.PeerService
import app.peer.ServiceDescription
import app.peer.ServiceStatus
import app.peer.ServiceType
import app.codec.CommonUtils as LazyUtils
import callbacks3.DataEventListener
import callbacks3.ListEventListener
import card.filter.CardFilterManager
import com.oplus.peldato.datatrans.service.connection.ServiceCallbackAdapter
import com.oplus.peldato.datatrans.service.connection.ServiceSupport
import com.oplus.pantaconnect.datatrans.service.platform.FrameworkConnectionHolder
import datatrans.logging.DatatransLog
import datatrans.transport.AccessoryController
import device2.ConnectProtocol
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.launch
import store.ConnectionStore
import socket2.FileTransferCallback
import socket2.TransportCallbackImpl

class ServiceConnector : PeerService {

    private val fusionConnector: ConnectedServiceProvider =
        ConnectedServiceImpl(
            AccessoryController.getInstance(),
            ConnectionManager.getInstance()
        )

    private val serviceSupport = ServiceSupport()

    /**
     * Both stores take their Context from the suppliers, read through .value while the connector
     * is being constructed.
     */
    private val connectionStore: ConnectionStore =
        ConnectionStore.create(
            LazyUtils.lazyInit(ContextSupplier).value)

    private val cardFilterManager: CardFilterManager = CardFilterManager.create(
        LazyUtils.lazyInit(AltContextSupplier).value)

    /**
     * Filled by handleRequest and keyed by framework connection id. getPeerInfo and
     * getServiceStatus fail without an entry.
     */
    private val serviceCallbacks = ConcurrentHashMap<Long, DataEventListener>()

    override fun sendMessage(type: Long, messageId: Long, extra: Int, listener: ListEventListener): Int {
        // Returns the result of findService on the connection whose id is type, or 10002 when no
        // such connection exists.
        return FrameworkConnectionHolder.getConnection(type)?.findService(
            messageId,
            extra,
            listener
        ) ?: run {
            DatatransLog.errorWithTag(
                "FrameworkConnectionHold",
                "FPATrack - findService failed, clientId not found:$type"
            )
            10002
        }
    }

    override fun getPeerInfo(
        chunkSize: Int,
        messageId: Long,
        peerAgent: PeerAgentInternal
    ): Int {
        val fwConnection = FrameworkConnectionHolder.getConnection(messageId)
        if (fwConnection == null) {
            DatatransLog.errorWithTag(TAG, "create service connection failed, client " +
                "connection with ID:${messageId} does not exist")
            // The missing-listener case below returns the same -1, so the return value alone does
            // not tell the two failures apart.
            return -1
        }
        val serviceCallback = serviceCallbacks[messageId]
        if (serviceCallback == null) {
            DatatransLog.errorWithTag(TAG, "create service connection failed, service " +
                    "connection callback with ID:${messageId} does not exist")
            return -1
        }
        return serviceSupport.createService(fwConnection, chunkSize, peerAgent, serviceCallback)
    }

    override fun listServices(): List<*> {
        // Filters by ConnectProtocol.NONE; getServiceDescriptions makes the same call with a
        // protocol chosen by the caller.
        return fusionConnector.getConnectedServicesByType(ConnectProtocol.NONE)
    }

    override fun sendPayload(
        clientId: Long,
        accessoryId: Long,
        messageId: Long,
        rawPayload: ByteArray,
        extraHeaderSize: Int,
        option: Int,
        urgent: Boolean
    ) {
        // Capacity is the payload size plus 9, extraHeaderSize and 26, so a 100-byte payload with
        // extraHeaderSize 4 needs 139 bytes. The first 9 bytes are skipped before the payload is
        // copied in, and the !! throws if obtainBuffer returns null.
        val buffer = CommonUtils.obtainBuffer(rawPayload.size + 9 + extraHeaderSize + 26, false)!!.apply {
            skip(9)
            copyFrom(0, rawPayload.size, rawPayload)
        }
        // accessoryId is passed as its decimal string; offset and length come from the buffer
        // after the skip and the copy.
        val dataChunk = DataChunk(
            accessoryId.toString(),
            messageId,
            buffer.array(),
            urgent,
            buffer.offset,
            buffer.length,
            2
        )
        serviceSupport.dispatch(dataChunk)
    }

    override fun removeService(transactionId: Int, sessionId: Long) {
        // starts the unregister coroutine in the holder's scope with default context and start mode
        FrameworkConnectionHolder.scope.launch { unregisterServiceAndSync(sessionId, transactionId) }
        // Both maps are keyed by the hash returned from handleRequest. They are cleared right
        // after the coroutine is started, not after it completes.
        connectionStore.deviceListeners.remove(transactionId);
        cardFilterManager.statusListeners.remove(transactionId);
        // This map is keyed by the connection id from handleRequest, so sessionId must be the
        // first value of the returned pair and transactionId the hash.
        serviceCallbacks.remove(sessionId);
    }

    override fun getServiceDescriptions(protocol: ConnectProtocol): List<ServiceDescription> {
        return fusionConnector.getConnectedServicesByType(protocol)
    }

    override fun getPriority(message: Long, extra: Long): Int {
        // Only extra is used, as its decimal string; message is ignored.
        return serviceSupport.priorityOf(extra.toString())
    }

    override fun getServiceStatus(
        errorCode: Int,
        peerId: Long,
        peerAgent: PeerAgentInternal
    ): ServiceStatus {
        val fwConnection = FrameworkConnectionHolder.getConnection(peerId)
        if (fwConnection == null) {
            DatatransLog.errorWithTag(TAG, "accept service connection failed, client " +
                    "connection with ID:${peerId} does not exist")
            // A missing connection returns (0, 7) and a missing listener (10017, 6), so callers
            // can tell the two cases apart.
            return ServiceStatus(0, 7)
        }
        val serviceCallback = serviceCallbacks[peerId]
        if (serviceCallback == null) {
            DatatransLog.errorWithTag(TAG, "accept service connection failed, service " +
                    "connection callback with ID:${peerId} does not exist")
            return ServiceStatus(10017, 6)
        }

        val bundle = serviceSupport.acceptService(fwConnection, errorCode, peerAgent, peerAgent.agentId, serviceCallback)
        // The errorcode entry (0 if absent) becomes the second ServiceStatus argument. The
        // connectionId string is parsed as a Long and falls back to -1 when parsing fails, and a
        // missing channelId gives an empty array.
        val chunkSize = bundle.getInt("errorcode", 0)
        val accessoryId = bundle.getString("connectionId", "")
        val connectionId = try {
            accessoryId.toLong()
        } catch (e: NumberFormatException) {
            -1L
        }
        val protocol = bundle.getLongArray("channelId") ?: longArrayOf()

        return ServiceStatus(protocol, chunkSize, connectionId)
    }

    override suspend fun handleRequest(
        clientSymbol: String,
        service: DynamicServiceDescription?,
        listener: DataEventListener,
        fileCallback: FileTransferCallback?,
        statusCallback: TransportCallbackImpl?
    ): Pair<Long, Int>  {
        DatatransLog.warnWithTag(
            TAG, "registerService: clientSymbol=${clientSymbol}, service=${service}")
        // A null service throws NullPointerException here, before any connection is created or any
        // map is written.
        val id = service!!.appName;
        // Wraps the listener as a plain function for ServiceCallbackAdapter; each call passes both
        // arguments on to onMessageEvent.
        val serviceCallback: (Long, PeerAgentInternal) -> Unit = { left, right ->
            listener.onMessageEvent(left, right);
            Unit
        }
        val callbackAdapter = ServiceCallbackAdapter(serviceSupport, serviceCallback);
        val lastEntry = FrameworkConnectionHolder
            .makeFrameworkConnection(id, ServiceType.DYNAMIC, 0, true, clientSymbol, callbackAdapter)
        serviceCallbacks[lastEntry] = listener
        val hash = serviceSupport.registerService(lastEntry, service)
        // A null callback leaves its map unchanged; an existing entry under the same hash is
        // overwritten.
        fileCallback?.let { connectionStore.deviceListeners.put(hash, fileCallback) }
        statusCallback?.let { cardFilterManager.statusListeners.put(hash, statusCallback) }
        // Returns (connection id, registration hash); removeService takes them back as sessionId
        // and transactionId.
        return lastEntry to hash
    }

    companion object {
        private const val TAG = "ServiceConnectorImpl"
    }
}
