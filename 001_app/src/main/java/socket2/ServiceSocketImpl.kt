/*
 * Binds one client to one peer agent for messages, files and streams over a ForwardingPeerService
 * connection. Outgoing messages go straight to connector.sendPayload. Files and streams are handed
 * to the resolved ForwardingGroupController and DelegatingStreamService, then offered through
 * FileProviderImpl or StreamProviderImpl. Accept, reject and cancel calls look for a transaction
 * in the file manager first and the stream manager second. Listeners are kept in fields that the
 * transfer-update methods read, and two of the setters also start collectors in scope, which
 * releaseListeners() and cleanMessageFlowScope() end. A received stream that arrives before its
 * listener is held in pendingStream.
 */
package socket2

import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import app.codec.CommonUtils
import app.common.CommonHelper
import app.datatrans.stream.DelegatingStreamService
import app.datatrans.stream.StreamSendEntity
import datatrans.transport.FileProgress
import datatrans.transport.StreamTransInfoEntity
import app.di3.ServiceContainer
import logging.Logger2 as ServiceSmartNetworking
import app.hex.bytesToHex
import app.logging2.ConnectionLog
import app.accessory.AccessoryInfo as Accessory
import app.peer.ConnectorBinder
import app.peer.ForwardingPeerService
import app.peer.PeerAgentInternal
import callbacks3.BundleEventListener
import callbacks3.DataEventListener
import callbacks3.DeviceEventListener
import callbacks3.EventSource
import callbacks3.StatusEventListener
import com.oplus.pantaconnect.transport.file.sender.FileProviderImpl
import com.oplus.pantaconnect.transport.stream.sender.StreamProviderImpl
import com.oplus.pantaconnect.agents.InternalPayloadBuffer
import connection.connector.ConnectorType
import app.connection.server.AgentEventListener
import app.connection.server.FilePayloadListener
import app.connection.server.PayloadEventListener
import app.connection.server.PayloadStatusListener
import di.definition.DefinitionException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import wifi.group.ForwardingGroupController
import wifi.group.GroupInfo

/**
 * The three ids are kept as given, and writeBytes() and close() pass them to the connector in
 * shifted slots (clientId as connectionId, connectionId as channelId, channelId as transactionId),
 * so changing their order here changes where payloads are addressed.
 */
class ServiceSocketImpl(
    private val clientId: Long,
    internal val localAgentId: Int,
    private val destPeerAgent: PeerAgentInternal,
    private val connector: ForwardingPeerService,
    override val connectionId: Long,
    private val channelId: Long,
) : ConnectorBinder {

    /**
     * 读取消息使用的channel
     */
    internal val messageChannelIn = MutableSharedFlow<MessageData>(replay = 3)

    /**
     * 发送消息使用的channel
     */
    internal val messageChannelOut = MutableSharedFlow<StreamEventData>(replay = 3)

    /**
     * 消息底层监听者
     */
    internal var messageEventCallback: DataEventListener? = null

    /**
     * 消息监听协程的作用域
     */
    internal val scope = CoroutineScope(Dispatchers.Default)

    /** The collectors that the set*Listener calls started; releaseListeners() ends them. */
    private val listenerJobs = java.util.concurrent.CopyOnWriteArrayList<Job>()

    /**
     * 文件底层监听者
     */
    internal var fileEventCallback: DeviceEventListener? = null

    /**
     * 文件manager实例
     */
    internal val fileManager by CommonUtils.lazyInit<ForwardingGroupController> {
        // Throws DefinitionException when the registry has no ForwardingGroupController, so any
        // method that reaches fileManager fails with that exception rather than seeing null.
        ServiceContainer.registry.resolver.resolve(ForwardingGroupController::class.java)
            ?: throw DefinitionException("can not resolve class: " + ForwardingGroupController::class.java.name)
    }

    /**
     * 流式监听者
     */
    private var streamEventCallback: StatusEventListener? = null

    /**
     * connection监听者
     */
    internal var bundleReceiver: BundleEventListener? = null

    /**
     * 流式manager实例
     */
    internal val streamManager by CommonUtils.lazyInit<DelegatingStreamService> {
        // Same rule as fileManager: a registry without DelegatingStreamService makes every stream
        // path throw DefinitionException.
        ServiceContainer.registry.resolver.resolve(DelegatingStreamService::class.java)
            ?: throw DefinitionException("can not resolve class: " + DelegatingStreamService::class.java.name)
    }

    /**
     * 尚未分发给bundleReceiver的流信息
     */
    internal var pendingStream: StreamTransInfoEntity? = null

    /**
     * Accepts a file transaction through fileManager.connect with flag true. Only a non-negative
     * result counts as success, and only then is FileProviderImpl told to accept for the peer's
     * accessory; a negative result returns false with no provider call.
     */
    override fun checkPermission(transactionId: Int, packageName: String): Boolean {
        return (fileManager.connect(
            id = transactionId,
            name = packageName,
            flag = true,
        ) >= 0).also { if (it) FileProviderImpl.getInstance().accept(destPeerAgent.accessory.accessoryId, transactionId) }
    }

    /**
     * 获取状态信息
     *
     * @return 设备状态信息
     */
    override val stateInfo: Accessory
        get() = destPeerAgent.accessory

    /**
     * 拒绝文件或流式传输任务
     *
     * @param transactionId Transaction id
     * @return true 已拒绝，false 未找到对应任务
     */
    override fun isSupported(transactionId: Int): Boolean {
        // File transactions are checked before stream ones. When a transaction matches, it is
        // answered with flag (or autoClose) false and true is returned. The result of that call is not
        // looked at.
        return when {
            // hasPeer alone selects the file branch here, whereas isEnabled() also takes
            // transactions that isActive reports.
            fileManager.hasPeer(id = transactionId) -> {
                ConnectionLog.logConnectionWarningWithTag(TAG, "reject file transaction: $transactionId")
                // An empty name with flag false is the reject form of the connect call that
                // checkPermission() makes with flag true.
                fileManager.connect(id = transactionId, name = "", flag = false)
                FileProviderImpl.getInstance().reject(destPeerAgent.accessory.accessoryId, transactionId)
                true
            }

            // getDescriptor with autoClose false is the reject form; isReady() calls it with
            // autoClose true to accept.
            streamManager.isStreamOpen(transactionId = transactionId) -> {
                ConnectionLog.logConnectionWarningWithTag(TAG, "reject stream transaction: $transactionId")
                streamManager.getDescriptor(transactionId = transactionId, autoClose = false)
                StreamProviderImpl.getInstance().reject(destPeerAgent.accessory.accessoryId, transactionId)
                true
            }

            else -> false
        }
    }

    /**
     * 取消文件或流式传输任务
     *
     * @param transactionId Transaction id
     * @return  true 已取消，false 未找到对应任务
     */
    override fun isEnabled(transactionId: Int): Boolean {
        // Cancels rather than rejects, so a transaction qualifies if it is running or still
        // waiting: isActive or hasPeer for files, isEntityClosed or isStreamOpen for streams. The
        // local manager is stopped before the provider's cancel goes to the peer, and false means
        // neither manager knew the id.
        return when {
            fileManager.isActive(id = transactionId) ||
                fileManager.hasPeer(id = transactionId) -> {
                ConnectionLog.logConnectionWarningWithTag(TAG, "cancel file transaction: $transactionId")
                fileManager.setMode(mode = transactionId)
                FileProviderImpl.getInstance().cancel(destPeerAgent.accessory.accessoryId, transactionId)
                true
            }

            streamManager.isEntityClosed(transactionId = transactionId) ||
                streamManager.isStreamOpen(transactionId = transactionId) -> {
                ConnectionLog.logConnectionWarningWithTag(TAG, "cancel stream transaction: $transactionId")
                ConnectionLog.logConnectionInfoWithTag(TAG, "cancel stream trans id: $transactionId")
                streamManager.closeStream(transactionId = transactionId)
                StreamProviderImpl.getInstance().cancel(destPeerAgent.accessory.accessoryId, transactionId)
                true
            }

            else -> false
        }
    }

    /**
     * 发送消息
     *
     * @param byteArray 消息内容
     * @return 0 已发送，18 消息过长
     */
    override fun writeBytes(byteArray: ByteArray): Int {
        // The whole payload is logged as hex before the length check, so oversize messages are
        // logged too.
        ConnectionLog.logConnectionWarningWithTag(TAG, "sendMessage: ${byteArray.bytesToHex()}")
        // A length equal to maxMessageLength still sends. For example, with a limit of 100, 100
        // bytes are sent and 101 bytes return 18 without reaching the connector.
        return if (byteArray.size <= destPeerAgent.accessory.maxMessageLength) {
            // The whole array goes in one call (offset 0, length size), and last is false only
            // when the accessory's port equals 16. The sendPayload result is not read, so 0 only
            // means the bytes were handed over.
            connector.sendPayload(
                connectionId = clientId,
                channelId = connectionId,
                transactionId = channelId,
                data = byteArray,
                offset = 0,
                length = byteArray.size,
                last = destPeerAgent.accessory.port != 16,
            )
            0
        } else {
            ConnectionLog.logConnectionWarningTagged(TAG, "message too long, errorCode: 18")
            18
        }
    }

    /**
     * The listener is stored for onStreamPayloadTransferUpdate() before the registration starts,
     * and the job is kept so releaseListeners() can cancel it. Once cleanMessageFlowScope() has
     * cancelled scope, this launch starts no collector, though the field is still set.
     */
    override fun setDataListener(listener: PayloadStatusListener) {
        this.streamEventCallback = listener
        listenerJobs += scope.launch {
            StreamEventRegistration(this@ServiceSocketImpl, listener).start()
        }
    }

    /**
     * Accepts an incoming stream, using autoClose true as the accept form of getDescriptor. It
     * returns false when the manager has no descriptor or the descriptor carries no
     * ParcelFileDescriptor. Otherwise it hands the descriptor to bundleReceiver or parks it in
     * pendingStream, tells StreamProviderImpl to accept, and returns true.
     */
    override fun isReady(transactionId: Int): Boolean {
        ConnectionLog.logConnectionInfoWithTag(TAG, "accept stream call")
        val streamFileDescriptor = streamManager.getDescriptor(transactionId = transactionId, autoClose = true)
        return if (streamFileDescriptor != null) {
            val fileDescriptor = streamFileDescriptor.parcelFileDescriptor
            if (fileDescriptor == null) {
                ConnectionLog.logConnectionErrorWithTag(TAG, "receive stream error, parcel file descriptor is null")
                false
            } else {
                ConnectionLog.logConnectionInfoWithTag(TAG, "onReceiveStream: $transactionId")
                val streamInfo = StreamTransInfoEntity(
                    transactionId = transactionId,
                    status = InternalPayloadBuffer.TransferStatus.SUCCESS,
                    parcelFileDescriptor = fileDescriptor,
                )

                // The stream is held before the receiver is checked. With no receiver yet,
                // setConnectListener() delivers it later. Only one stream is held, so a second one
                // arriving before a listener replaces the first, whose descriptor is closed.
                pendingStream?.parcelFileDescriptor?.close()
                pendingStream = streamInfo

                bundleReceiver?.also { receiver ->
                    val bundle = Bundle().apply {
                        putParcelable(PARCEL_FD_KEY, fileDescriptor)
                    }
                    // Cleared before the callback, so a later setConnectListener() does not
                    // deliver the same stream again.
                    pendingStream = null
                    receiver.onBundleEvent(
                        streamInfo,
                        bundle,
                    )
                } ?: ConnectionLog.logConnectionWarningTagged(TAG, "onReceiveStream:not found bundleReceiver")
                // The peer starts sending once the stream is taken.
                StreamProviderImpl.getInstance().accept(destPeerAgent.accessory.accessoryId, transactionId)
                true
            }
        } else {
            ConnectionLog.logConnectionErrorWithTag(TAG, "receive stream error, StreamFileDescriptor is null")
            false
        }
    }

    /**
     * 获取connection类型
     *
     * @return connection类型
     */
    override val connectorType: ConnectorType
        get() = CommonHelper.toConnectorType(
            // As the transport keeps an accessory (AccessoryController): its transport type in port, its uid type in transportType.
            destPeerAgent.accessory.port,
            destPeerAgent.accessory.transportType,
        )

    /**
     * Stores the receiver and at once flushes at most one held stream to it, under PARCEL_FD_KEY
     * as isReady() does. pendingStream is cleared before the callback, so that stream is not
     * delivered again.
     */
    override fun setConnectListener(listener: PayloadEventListener) {
        this.bundleReceiver = listener
        pendingStream?.also {
            pendingStream = null
            listener.onBundleEvent(
                it,
                Bundle().apply {
                    putParcelable(PARCEL_FD_KEY, it.parcelFileDescriptor)
                },
            )
        }
    }

    /**
     * Only stores the listener that onFilePayloadTransferUpdate() reports to. Unlike the other
     * setters it launches no collector, so releaseListeners() only has to null it.
     */
    override fun setCloseListener(listener: FilePayloadListener) {
        this.fileEventCallback = listener
    }

    /**
     * In the entity, receiverAgentId is the peer's agentId and senderAgentId is this socket's
     * localAgentId; openUri() maps them the same way, as localAgentId and remoteAgentId. The addEntity result is returned as is.
     */
    override fun writeFd(fd: ParcelFileDescriptor): Int {
        ConnectionLog.logConnectionInfoWithTag(TAG, "send stream")
        // A negative addEntity result is returned as is, with no offer and no failure report.
        return streamManager.addEntity(
            streamSendEntity = StreamSendEntity(
                receiverAgentId = destPeerAgent.agentId,
                senderAgentId = localAgentId,
                accessoryID = destPeerAgent.accessory.accessoryId,
                packageName = destPeerAgent.appName,
                agentClassName = destPeerAgent.agentImplClass,
                parcelFileDescriptor = fd,
            ),
        ).also {
            // The stream is offered to the peer's agent, which answers with acceptPayload or rejectPayload; one that
            // cannot be offered ends at once as a failed send, which its agent hears.
            if (it >= 0 && !StreamProviderImpl.getInstance().offer(destPeerAgent.accessory.accessoryId, localAgentId, destPeerAgent.agentId, it, fd)) {
                // For example, with localAgentId 5 this passes 5 as eventType, the accessory id as
                // payloadId, connectionId as transactionId and the new entity id as
                // bytesTransferred, with totalBytes 0.
                onStreamPayloadTransferUpdate(localAgentId, destPeerAgent.accessory.accessoryId, connectionId, it, 0L, StreamProviderImpl.CODE_FAILED)
            }
        }
    }

    override fun openUri(uri: Uri): Int {
        ConnectionLog.logConnectionInfoWithTag(TAG, "sendFile, fileUri: $uri")
        // Returns the addGroup result. A negative one is only logged and returned, with no offer
        // made.
        return fileManager.addGroup(
            groupInfo = GroupInfo(
                localAgentId = destPeerAgent.agentId,
                remoteAgentId = localAgentId,
                accessoryId = destPeerAgent.accessory.accessoryId,
                uri = uri.toString(),
                peerAppName = destPeerAgent.appName,
                agentClassName = destPeerAgent.agentImplClass,
            ),
        ).also {
            ConnectionLog.logConnectionWarningWithTag(TAG, "sendCode : $it")
            // The file is offered to the peer's agent, which answers with acceptPayload or rejectPayload; one that
            // cannot be offered (e.g. unreadable) ends at once as a failed send, which its agent hears.
            if (it >= 0 && !FileProviderImpl.getInstance().offer(destPeerAgent.accessory.accessoryId, localAgentId, destPeerAgent.agentId, it, uri)) {
                // The failure report uses the URI's last path segment as the file name, or an
                // empty string when there is none, and sets both counters to 0.
                onFilePayloadTransferUpdate(localAgentId, destPeerAgent.accessory.accessoryId, it, uri.lastPathSegment ?: "", 0L, 0L,
                    FileProviderImpl.CODE_FAILED, InternalPayloadBuffer.TransferStatus.FAILURE)
            }
        }
    }

    /**
     * Follows the setDataListener() pattern: the message listener is stored, then a
     * ServiceConnectionRegistration collector is started in scope and its job kept for
     * releaseListeners().
     */
    override fun setErrorListener(listener: AgentEventListener) {
        this.messageEventCallback = listener
        listenerJobs += scope.launch {
            ServiceConnectionRegistration(this@ServiceSocketImpl, listener).start()
        }
    }

    /** Stops delivery to the listeners set so far: the client unregistered its payload receiver. */
    fun releaseListeners() {
        // Only the jobs started through the setters are cancelled; scope itself stays active, so
        // listeners can be set again afterwards. The fields are nulled next, so later transfer
        // updates are only logged as having no callback.
        listenerJobs.forEach { it.cancel() }
        listenerJobs.clear()
        messageEventCallback = null
        streamEventCallback = null
        fileEventCallback = null
        bundleReceiver = null
    }

    /**
     * 取消消息监听协程的作用域
     */
    fun cleanMessageFlowScope() {
        ConnectionLog.logConnectionInfoWithTag(TAG, "cleanMessageFlowScope")
        // Cancels scope, which ends every coroutine in it, including any not tracked in
        // listenerJobs. A failure is logged and not rethrown, and after this the set*Listener
        // calls start no new collectors.
        try {
            scope.cancel(null)
        } catch (e: Throwable) {
            ConnectionLog.logConnectionWarningTagged(TAG, "clean message flow scope error: ${e.message}")
        }
    }

    /**
     * Tears down in a fixed order. The file and stream entries keyed by localAgentId are removed,
     * the stream one passed as a transactionId. Then the scope is cancelled, and only then is the
     * connector asked for getPriority with clientId and connectionId, whose value is returned.
     */
    fun close(): Int {
        ConnectionLog.logConnectionInfoWithTag(
            TAG,
            "close do start; serviceSocketInfo " +
                "connectionId:$connectionId; " +
                "localAgentId:$localAgentId; " +
                "clientId: $clientId",
        )
        fileManager.disconnect(id = localAgentId)
        streamManager.removeEntity(transactionId = localAgentId)
        cleanMessageFlowScope()
        return connector.getPriority(
            connectionId = clientId,
            channelId = connectionId,
        )
    }

    /**
     * file payload发送方式的下载回调
     *
     * @param transactionId Current transmission job id
     * @param fileName Currently transmitted requested file name
     * @param errorCode 出错码
     */
    fun onFilePayloadTransferUpdate(
        eventType: Int,
        payloadId: Long,
        transactionId: Int,
        fileName: String,
        godNumber: Long,
        progress: Long,
        errorCode: Int,
        status: InternalPayloadBuffer.TransferStatus,
    ) {
        // The details are logged only when the logger is enabled; the callback below runs either
        // way.
        if (ServiceSmartNetworking.isLoggerEnabled()) {
            ConnectionLog.logConnectionInfoWithTag(
                TAG,
                "onFilePayloadTransferUpdate: $eventType, $payloadId, " +
                    "$transactionId, $fileName, $godNumber, $progress, $errorCode",
            )
        }
        // godNumber becomes progress and the progress parameter becomes totalLength. godNumber is
        // also passed as type below.
        val fileProgress = FileProgress(
            transactionId = transactionId,
            fileName = fileName,
            progress = godNumber,
            totalLength = progress,
            errorCode = errorCode,
            status = status,
        )
        // eventType goes to destId and payloadId to sourceId. With no listener set, the update is
        // dropped after a warning.
        fileEventCallback?.also {
            it.onAccessoryDispatched(
                source = EventSource.UNKNOWN,
                destId = eventType,
                sourceId = payloadId,
                connectionId = connectionId,
                data = fileProgress,
                type = godNumber,
            )
        } ?: ConnectionLog.logConnectionWarningTagged(TAG, "onFilePayloadTransferUpdate:not found fileEventCallback")
    }

    /**
     * stream流式发送方式的回调
     *
     * @param errorCode 出错码
     */
    fun onStreamPayloadTransferUpdate(
        eventType: Int,
        payloadId: Long,
        transactionId: Long,
        bytesTransferred: Int,
        totalBytes: Long,
        errorCode: Int,
    ) {
        if (ServiceSmartNetworking.isLoggerEnabled()) {
            ConnectionLog.logConnectionInfoWithTag(
                TAG,
                "onStreamPayloadTransferUpdate: $eventType, $payloadId, " +
                    "$transactionId, $bytesTransferred, $totalBytes, $errorCode",
            )
        }
        // Arguments are forwarded in the order they arrived; with no listener the update is only
        // logged.
        streamEventCallback?.also {
            it.onIntsReceived(
                eventType,
                payloadId,
                transactionId,
                bytesTransferred,
                totalBytes,
                errorCode,
            )
        } ?: ConnectionLog.logConnectionWarningTagged(TAG, "onStreamPayloadTransferUpdate:not found streamEventCallback")
    }

    companion object {
        private const val TAG = "ServiceSocketImpl"
        /**
         * Bundle key under which isReady() and setConnectListener() put the received
         * ParcelFileDescriptor for the receiver.
         */
        const val PARCEL_FD_KEY = "parcel_file_descriptor"
    }

    /**
     * destPeerAgent is rendered by its own toString(); listeners and the pending stream are left
     * out.
     */
    override fun toString(): String {
        return "ServiceSocketImpl(" +
            "clientId=$clientId, " +
            "connectionId=$connectionId, " +
            "channelId=$channelId, " +
            "localAgentId=$localAgentId, " +
            "destPeerAgent=$destPeerAgent)"
    }
}
