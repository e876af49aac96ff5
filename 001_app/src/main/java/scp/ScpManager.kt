/*
 * Keeps the SCP routing state for all accessories. It holds listeners and wakeup targets keyed by
 * the hex form of an agent address, and per-accessory lists of connections, each paired with the
 * shared flow its packets are emitted into. Incoming payloads are parsed and passed to
 * dispatchProtocolPacket, which finds or creates the matching connection, notifies a registered
 * listener or wakes the target app, and emits the packet on a single-thread scope.
 * acquireConnection reuses or opens an accessory link and then calls getOrCreateConnection for a
 * client-side connection. Lookups and list changes take the ScpManager monitor, which
 * ConnectionRemover also locks.
 */
package scp

import accessory.AccessoryConnectTask
import accessory.AccessoryStatus as AccessoryConnectionType
import accessory.AccessoryInfo
import accessory.AccessoryListener
import accessory.PayloadReceiver
import accessory.ScpAccessoryManager
import android.content.Context
import android.content.Intent
import app.di3.ServiceContainer
import app.hex.maskSerial
import app.hex.toHex
import app.nfc.log.NfcTagLogger
import com.google.protobuf.ByteString
import com.oplus.pantaconnect.agents.InternalCompatScpRemoteConnection
import connection.raw.ConnectRequest
import connection.raw.ConnectType2
import connection.raw.ConnectionState
import connection.raw.ProcessConnectionListener
import connection.raw.RawConnection
import connection.raw.RawSession
import connection.raw.WakeupInfo
import datatrans.logging.DatatransLog
import di.definition.DefinitionException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import servicepriority.ServicePriorityProcessor
import thread.ThreadManager
import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/**
SCP 消息处理器管理器：维护多设备多 agentAddress 对应的目标消息处理器，以及远程的等待唤醒的处理器
 */

object ScpManager : RawSession {

    val LOG = NfcTagLogger("SCP", "ScpManager")

    /**
     * Keyed by agentAddress.toHex(); a second registration for the same address replaces the first
     * listener.
     */
    val processors = ConcurrentHashMap<String, ProcessConnectionListener>()
    /**
     * One list per accessory id; copy-on-write lists let findConnection iterate a snapshot without
     * the lock, and each flow is the same one its paired connection was built with.
     */
    val connectionsByAccId = ConcurrentHashMap<Long, CopyOnWriteArrayList<Pair<RawConnection, MutableSharedFlow<ScpPacket>>>>()

    /**
     * All packet emits run on this single thread; dispatchProtocolPacket only launches here, so
     * its caller returns before the emit completes.
     */
    val scope = CoroutineScope(Executors.newSingleThreadExecutor().asCoroutineDispatcher())

    /**
     * 唤醒消息：wakeup agentAddress to wakeupInfo
     */
    val wakeUpInfos = ConcurrentHashMap<String, WakeupInfo>()

    /**
     * Runs on first access to ScpManager, so the accessory listener is added once per process.
     */
    init {
        ScpAccessoryManager.listeners.add(
            object : AccessoryListener {
                override fun onAccessoryRemoved(info: AccessoryInfo) {
                    // Installs a receiver for this accessory id that parses every payload as an
                    // SCP packet and dispatches it; payloads that fail to parse are logged and
                    // dropped.
                    ScpAccessoryManager.registerPayloadReceiver(
                        info.accessoryId,
                        object : PayloadReceiver {
                        override fun onPayloadReceive(payload: ByteArray) {
                            try {
                                LOG.debug("onPayloadReceive: ${payload.toHex()}")

                                val packet = ProtocolPacketParser.parseProtocolPacket(payload)
                                dispatchProtocolPacket(info, packet)
                            } catch (ce : Exception) {
                                LOG.error("payload is not an scp protocol packet", null)
                            }
                        }
                    })
                }

                override fun onAccessoryStateChanged(info: AccessoryInfo, reason: Int) {
                    LOG.debug("onAccessoryDisconnected: $info")
                    // The whole list leaves the map before each connection is closed with
                    // ACCESSORY_DISCONNECTED, so later lookups for this accessory find nothing.
                    connectionsByAccId.remove(info.accessoryId)?.let {
                        LOG.debug("onAccessoryDisconnected, remove scp connections: $it")
                        it.forEach { connection ->
                            connection.first.close(ConnectionState.ACCESSORY_DISCONNECTED)
                        }
                    }
                }

            }
        )
    }

    fun dispatchProtocolPacket(info: AccessoryInfo, packet: ScpPacket) {
        LOG.debug("dispatchProtocolPacket: accId=${info.accessoryId}, role=${info.role}, version=${packet.header.version.toInt() and 0xFF}, isServer=${packet.header.isSecured()}")

        val target = synchronized(ScpManager) {
            // check by agentAddress dispatch to the source app.
            val header = packet.header
            val agentAddress = header.agentAddress

            // version 1 packets are never treated as server side
            val isProcessor = if (header.version == 1.toByte()) false else header.isSecured()

            // get the existing connection of this packet
            var connection = this.findExistingConnection(info, header.serviceType, agentAddress, isProcessor.not())

            // Only an acceptable packet from the non-server side may create a connection; for any
            // other packet the existing connection, if there is one, is the target.
            if (packet.isAcceptable() && !isProcessor) {
                val processor = processors[packet.header.agentAddress.toHex()]

                // we accept the other side packet
                if (connection == null) {
                    // Worked example: an accessory whose connection type ordinal is 3 gets
                    // transport type 64, ordinal 0 gets 2, and any ordinal above 3 gets 0; the new
                    // connection is created as the server side.
                    connection = this.getOrCreateConnection(info, header.serviceType, agentAddress, true, when (info.connectionType.ordinal) {
                        0, 1 -> 2
                        2, 3 -> 64
                        else -> 0
                    })
                }
                when {
                    processor != null -> {
                        processor.onConnected(connection.first)
                    }
                    // When no listener is registered here, a successful wakeup keeps the
                    // connection as the target, so the packet is still emitted into its flow.
                    wakeUpScpProcessor(agentAddress, connection.first) -> {}
                    else -> {
                        LOG.warn("no processor register, ignore it", null)
                        // With neither a listener nor a wakeup target, the packet is not emitted.
                        connection = null
                    }
                }
            }
            connection
        }

        // Emitting outside the lock keeps the monitor free while collectors run; replay of 3 lets
        // a collector that subscribes later still receive the last three packets.
        target?.apply {
            scope.launch {
                LOG.debug("payload flow emit: $packet")
                second.emit(packet)
            }
        } ?: LOG.warn("no scp connection can consume this packet", null)
    }


    /**
     * 目标处理器未在本进程中进行注册，当 scp 收到来自于相应 agentAddress 的消息时，尝试发送唤醒请求
     */
    fun wakeUpScpProcessor(agentAddress: ByteArray, connection: RawConnection): Boolean {
        // Returns true only when the activity or service start returned without an exception; a
        // missing entry or an unknown component type gives false.
        val wakeupInfo = wakeUpInfos[agentAddress.toHex()]
        if (wakeupInfo == null) {
            LOG.debug("no wake up info, ignore it")
            return false
        }
        LOG.debug("tryWakeupScpProcessor: $wakeupInfo")
        var success = false
        // Resolved lazily, so the registry is consulted only when component type 0 or 1 is
        // actually started, and that happens inside the try block.
        val context by lazy<Context> {
            ServiceContainer.registry.resolver.resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: ${Context::class.java.name}")
        }
        val intent = Intent(wakeupInfo.action)
        intent.setPackage(wakeupInfo.packageName)
        // The extra is the serialized InternalCompatScpRemoteConnection holding this connection's
        // device address, connection id and agent address.
        intent.putExtra("wakeCompatScpProcessor",
            InternalCompatScpRemoteConnection.newBuilder()
                .setDeviceAddress(connection.deviceAddress)
                .setConnectionId(connection.connectionId)
                .setAgentAddress(ByteString.copyFrom(agentAddress))
                .build().toByteArray()
        )
        try {
            when (wakeupInfo.componentType) {
                // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that
                // is not an Activity.
                0 -> context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                1 -> {
                    // Component type 1 starts the service and also hands the same intent to
                    // ServicePriorityProcessor.
                    context.startService(intent)
                    ServicePriorityProcessor.instance.value.dispatch(intent)
                }
                else -> {
                    LOG.error("invalid wakeup component type: ${wakeupInfo.componentType}", null)
                    return false
                }
            }
            success = true
        } catch (e: Exception) {
            LOG.error("tryWakeupScpProcessor error: ${e.message}", null)
        }
        return success
    }

    /**
     * 根据 pid 取消注册进程相关的 [ProcessConnectionListener]
     */
    override fun setMode(pid: Int) {
        LOG.debug("unRegisterScpProcessorWithPid: $pid")
        // Every listener registered with this pid is removed.
        if (!processors.values.removeAll { it.getPid() == pid }) {
            LOG.warn("no scp processor remove with $pid", null)
        }
    }

    /**
     * 通过 agentAddress 注册监听器
     */
    override fun sendWithAck(agentAddress: ByteArray, listener: ProcessConnectionListener) {
        LOG.debug("registerScpProcessor: agentAddress=${agentAddress.toHex().maskSerial()}")

        // An empty agent address is only logged and never stored.
        if (agentAddress.isNotEmpty()) {
            processors[agentAddress.toHex()] = listener
        } else {
            LOG.error("registerScpProcessor failed, null agentAddress", null)
            return
        }
    }

    /**
     * 注册唤醒信息，在收到发送方的消息后，以此信息唤醒相应 App 进程
     */
    override fun sendWakeup(
        agentAddress: ByteArray,
        info: WakeupInfo) {
        LOG.debug("registerWakeUp: agent add:${agentAddress.toHex()}, wakeup:$info")

        // A later registration for the same address overwrites the earlier wakeup info.
        wakeUpInfos[agentAddress.toHex()] = info
    }

    /**
     * 尝试创建客户端 scp 连接
     */
    override fun acquireConnection(
        request: ConnectRequest,
        callback: (Result<RawConnection>) -> Unit
    ) {
        // TODO is this check right?
        if (request.agentAddress.isEmpty()) {
            LOG.error("createClientScpConnection failed, empty agent address", null)
            callback.invoke(Result.failure(RawConnectionException("invalid agent address")))
            return
        }

        // Shared completion for both the reuse and the new-link paths: on success it finds or
        // creates the client-side connection with service type SYSTEM_SERVICE and the request's
        // transport type; a failure is wrapped in RawConnectionException, with an empty message
        // when the cause has none.
        val onConnect: (Result<AccessoryInfo>) -> Unit = { result ->
            result.onSuccess { accessory ->
                val connection = getOrCreateConnection(accessory, ConnectType2.SYSTEM_SERVICE, request.agentAddress,
                    false, request.transportType)

                LOG.debug("createClientScpConnection success")
                callback.invoke(Result.success(connection.first))
            }.onFailure { e ->
                LOG.debug("createClientScpConnection fail, ${e.message}")
                callback.invoke(Result.failure(RawConnectionException(e.message ?: "")))
            }
        }

        val address = request.address
        val deviceType = request.deviceType
        val transportType = request.transportType
        DatatransLog.debugWithTag(
            "SCP-Conn ScpAccessoryManager",
            "connect, address=${address.maskSerial()}, deviceType=$deviceType, transportType:$transportType"
        )
        val extra = request.extra

        // 已连接则直接复用，否则在线程池中发起连接
        when (transportType) {
            // Transport type 2 reuses an accessory already connected as senseless or origin BT,
            // checked in that order, and otherwise connects with BT_INSECURE_ORIGIN on the thread
            // pool.
            2 -> {
                val connected = ScpAccessoryManager.getConnectedAccessory(address, AccessoryConnectionType.BT_INSECURE_SENSELESS)
                    ?: ScpAccessoryManager.getConnectedAccessory(address, AccessoryConnectionType.BT_INSECURE_ORIGIN)
                if (connected != null) {
                    // When the accessory is already connected, the callback runs synchronously on
                    // the calling thread.
                    onConnect(Result.success(connected))
                } else {
                    ThreadManager.getInstance().executor.execute(
                        AccessoryConnectTask(
                            deviceType, transportType, extra,
                            AccessoryConnectionType.BT_INSECURE_ORIGIN, address, onConnect
                        )
                    )
                }
            }
            // Transport type 64 matches only BLR_ORIGIN connections.
            64 -> {
                val type = AccessoryConnectionType.BLR_ORIGIN
                val connected = ScpAccessoryManager.getConnectedAccessory(address, type)
                if (connected != null) {
                    DatatransLog.debugWithTag(
                        "SCP-Conn ScpAccessoryManager",
                        "already connected, address=${address.maskSerial()}, transportType:$transportType"
                    )
                    onConnect(Result.success(connected))
                } else {
                    ThreadManager.getInstance().executor.execute(
                        AccessoryConnectTask(deviceType, transportType, extra, type, address, onConnect)
                    )
                }
            }
            else -> {
                DatatransLog.error("unknown transport type:$transportType, cannot connect")
                callback.invoke(Result.failure(RawConnectionException("unknown transport type:$transportType")))
            }
        }
    }

    /**
     * Synchronized on ScpManager, the same monitor dispatchProtocolPacket and ConnectionRemover
     * hold, so the lookup and the insert happen with no other locked caller in between.
     */
    @Synchronized
    fun getOrCreateConnection(
        accessory: AccessoryInfo,
        serviceType: ConnectType2,
        agentAddress: ByteArray,
        isServer: Boolean,
        transportType: Int
    ): Pair<RawConnection, MutableSharedFlow<ScpPacket>> {
        // 复用连接
        var connection = findExistingConnection(accessory, serviceType, agentAddress, isServer)
        if (connection != null) {
            return connection
        }

        // 创建连接
        val flow = MutableSharedFlow<ScpPacket>(replay = 3)
        // Each new connection gets its own AccessorySender and ConnectionRemover for this
        // accessory, the address in upper case, and a fresh SecureRandom long as its last
        // argument.
        connection =
            Pair(
                SystemScpConnection(
                    agentAddress,
                    flow,
                    AccessorySender(accessory),
                    ConnectionRemover(accessory, agentAddress, isServer),
                    accessory.address.uppercase(),
                    isServer,
                    transportType, SecureRandom().nextLong()
                ), flow
            )
        val list = connectionsByAccId[accessory.accessoryId]
        if (list == null) {
            val newList = CopyOnWriteArrayList<Pair<RawConnection, MutableSharedFlow<ScpPacket>>>()
            newList.add(connection)
            connectionsByAccId.putIfAbsent(accessory.accessoryId, newList)
        } else {
            list.add(connection)
        }
        LOG.debug("add scp connection: ${connection.first}")

        return connection
    }

    /**
     * Searches every accessory's list without the lock; both the agent address bytes and the
     * connection id must match, and the first match wins.
     */
    override fun findConnection(connectionId: Long, agentAddress: ByteArray): RawConnection? {
        val connection =
            connectionsByAccId.values.flatten().firstOrNull {
                it.first.agentAddress.contentEquals(agentAddress) && it.first.connectionId == connectionId
            }

        return connection?.first
    }

    /**
     * An entry matches only if the agent address bytes, the isOpen() result against isServer, and
     * the service type all agree; a missing accessory list gives null.
     */
    @Synchronized
    fun findExistingConnection(
        accessory: AccessoryInfo,
        serviceType: ConnectType2,
        agentAddress: ByteArray,
        isServer: Boolean
    ): Pair<RawConnection, MutableSharedFlow<ScpPacket>>? {
        var connection: Pair<RawConnection, MutableSharedFlow<ScpPacket>>? = null
        val list = connectionsByAccId[accessory.accessoryId]
        if (list != null) {
            connection = list.find {
                it.first.agentAddress.contentEquals(agentAddress) &&
                        it.first.isOpen() == isServer && it.first.serviceType == serviceType
            }
        }

        return connection
    }

    @Synchronized
    fun tryDisconnectAccessory(accId: Long) {
        // A missing list and an empty list both count as empty, so the accessory is disconnected
        // even when no SCP connection was ever stored for it.
        if (connectionsByAccId[accId].isNullOrEmpty()) {
            LOG.debug("tryDisconnectScpAccessory: $accId")
            connectionsByAccId.remove(accId)
            ScpAccessoryManager.disconnectAccessory(accId)
        }
    }
}
