/*
 * Connects this device to a display device over P2P as group client, using QR-code data cached per
 * device id. announce first checks reachability and hands off to CommonConnectProcessor when that
 * check fails. Otherwise it may run a collision check and may ask the peer to start P2P, waiting
 * for onMessage to complete a shared deferred or for a 20-second timeout. It then builds a
 * decision from the cached QR code, stores the key material and dispatches the request. announce
 * must set device before onMessage runs, because onMessage only accepts replies for that device
 * id.
 */
package connection.processor

import app.connection4.ChannelType
import app.connection4.ConnectionInfoProvider
import app.connection4.GlobalDeviceConnectOptions
import app.talvono.mapDeviceCategory
import app.talvono.mapProcessName
import app.talvono.P2pConnectEventStatistics
import app.talvono.setCastStatus2
import app.contract.DeviceType2
import kotlinx.coroutines.Job
import util.AddressFormatter
import encoding.parseHex
import app.di3.ServiceContainer
import app.hex.hexToBytes
import app.proto.cancelJobIfActive
import app.logging2.ConnectionLog
import app.pad.CompatibleMsgExecutor
import app.pad.QrCodeManager
import connection.AgentClient
import connection.AgentConnectResult
import connection.ConnectionException
import connection.ConnectionOptions2
import connection.ConnectionQueueMode
import connection.ConnectionStatus
import connection.connector.ConnectorType
import com.google.gson.JsonObject
import com.oplus.pantaconnect.agents.OpenConnectionMode
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import com.oplus.peldato.connectionservice.DisplayDevice
import com.oplus.peldato.datatrans.datasync.DataSyncMessage
import di.definition.DefinitionException
import peldato.connection.manager.AnnouncingHandler
import datasync.DataSyncMessageListener
import datasync.ListenerProxy
import pair.persistence.KscRepository
import p2p.collision.CollisionStatus
import p2p.collision.P2pConnectCollisionProcessor
import p2p.negotiation.DirectDecision
import p2p.negotiation.GroupRole
import p2p.negotiation.PcDecision
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.selects.select

/**
 * Opens a P2P group-client connection to a display device using the cached QR-code data.
 * Without a BT connection the request is handed to [CommonConnectProcessor]. When the options ask for
 * a phone-started connection, the peer is messaged and the call waits, with a timeout, for its answer.
 */
class P2pGcConnectProcessor : AnnouncingHandler, DataSyncMessageListener {
    /**
     * Resolved on first use, which is when the connection options are built, and then kept for the
     * life of this instance.
     */
    private val openedState: AgentClient by lazy {
        ConnectionInfoProvider.getInstance().getActiveConnectionInfo(ConnectionStatus.OPENED)
    }

    /**
     * Resolving lazily means a missing registration throws DefinitionException on first access,
     * not when the processor is constructed.
     */
    private val messageSender: ListenerProxy by lazy {
        ServiceContainer.instance.container.registry.resolve(ListenerProxy::class.java)
            ?: throw DefinitionException("can not resolve class: " + ListenerProxy::class.java.name)
    }
    /**
     * Used only when the cached QR code carries both a key alias and a key.
     */
    private val pairingService: KscRepository by lazy {
        ServiceContainer.instance.container.registry.resolve(KscRepository::class.java)
            ?: throw DefinitionException("can not resolve class: " + KscRepository::class.java.name)
    }
    /**
     * Written at the start of each announce call; onMessage compares incoming device ids against
     * it.
     */
    var device: DisplayDevice? = null
        private set

    override suspend fun announce(
        connectionService: ConnectionCoordinatorProxy,
        device: DisplayDevice,
        options: GlobalDeviceConnectOptions,
        progress: (Int) -> Unit
    ): Result<AgentConnectResult?> {
        this.device = device
        ConnectionLog.i("P2pGcConnectProcessor", "openConnection with options = ${options}")

        val dvd = device.dvd
        // A false result from checkReachable delegates the whole request, options and progress
        // callback included, to CommonConnectProcessor.
        val hasBtAddress = checkReachable(dvd, connectionService)
        if (!hasBtAddress) {
            ConnectionLog.i("P2pGcConnectProcessor", "openConnection: bt connection empty, pair with tag")
            val processor = CommonConnectProcessor()
            return processor.announce(connectionService, device, options, progress)
        }

        // A PC request whose extra carries a package fails with -4 before any collision check or
        // peer message.
        if (device.deviceType == DeviceType2.PC) {
            if (options.extra?.pkg != null) {
                ConnectionLog.i("P2pGcConnectProcessor", "openConnection, pc p2p from linker, duplicated")
                return Result.failure(ConnectionException(-4, (-4).toString()))
            }
        }

        // A missing extra or force flag counts as forced, and forced requests skip the
        // collision check.
        val shouldForce = options.extra?.force ?: true
        if (!shouldForce) {
            // A connection that is not forced gives way to one already in progress.
            val coordinator = P2pConnectCollisionProcessor()
            // An exception from checkCollision becomes null here, so the request carries on as if
            // nothing collided.
            val collisionStatus = runCatching { coordinator.checkCollision(dvd) }.getOrNull()
            if (collisionStatus != null && collisionStatus != CollisionStatus.IDLE) {
                // The peer is sent the error code together with the client id from the pad QR-code
                // cache, which may be null when no entry exists.
                val errorCode = collisionStatus.toErrorCode(true)
                val qrCodeManager = QrCodeManager.instance
                val padQrCodeBean = if (!dvd.isNullOrEmpty()) {
                    qrCodeManager.qrCodeBeans[dvd]
                } else {
                    ConnectionLog.e("QrCodeManager", "getQrCodeCache: dvd is null or empty!")
                    null
                }
                val clientIdString = padQrCodeBean?.clientId
                val errorMsg = JsonObject().apply {
                    addProperty("errorCode", errorCode)
                    addProperty("clientId", clientIdString)
                }
                messageSender.forwardError(11014, dvd, "11014", errorMsg.toString())
                return Result.failure(ConnectionException(errorCode, errorCode.toString()))
            }
        }

        if (options.extra?.startByPhone == true) {
            // Ask the peer to start P2P and wait for its reply or the timeout, whichever comes first.
            CompatibleMsgExecutor.lazyInstance.value.listeners.add(this)
            val dvd = device.dvd
            val clientId = options.extra?.pid
            val clientName = options.extra?.pkg
            // A null channel type is reported to the peer as logical; the open mode chosen later
            // treats null the same way.
            val channelType = options.channelType ?: ChannelType.CHANNEL_TYPE_LOGICAL
            val errorMsg = JsonObject().apply {
                addProperty("clientId", clientId)
                addProperty("clientName", clientName)
                addProperty("isForced", shouldForce)
                addProperty("channelType", channelType.value)
                addProperty("isStartByPhone", true)
            }
            ConnectionLog.i("P2pGcConnectProcessor", "sendBT2P2PbyPhone, msg=${errorMsg}")
            messageSender.forwardError(11002, dvd, "11002", errorMsg.toString())
            // Both jobs run on Dispatchers.Default in this instance's own scope, not the caller's,
            // so they are not tied to the caller's cancellation.
            val waitGo = scope.async { awaitResult() }
            val waitTimeout = scope.async {
                delay(20000L)
                ConnectionLog.i("P2pGcConnectProcessor", "wait time out")
                Result.failure<AgentConnectResult>(
                    ConnectionException(
                        -8005,
                        "time out"
                    )
                )
            }
            val result = try {
                select<Result<AgentConnectResult>> {
                    waitGo.onAwait { it }
                    waitTimeout.onAwait { it }
                }
            } finally {
                // Both jobs are cancelled and the listener is removed once the select ends, however it
                // ends, so the losing job stops and later messages no longer reach this instance.
                waitGo.cancelJobIfActive()
                waitTimeout.cancelJobIfActive()
                CompatibleMsgExecutor.lazyInstance.value.listeners.remove(this)
            }
            // A success only unblocks the rest of the flow; the value from the peer is not used
            // further.
            if (result.isFailure) {
                ConnectionLog.w("P2pGcConnectProcessor", "openConnection: isFailure=${result.isFailure}")
                return result
            }
        }

        val qrCodeManager = QrCodeManager.instance
        // Missing cache entries and empty ids both lead to the -18 failure below.
        val qrCode = if (!dvd.isNullOrEmpty()) {
            qrCodeManager.pcQrCodes[dvd]
        } else {
            ConnectionLog.e("QrCodeManager", "getQrCodeCache: dvd is null or empty!")
            null
        }
        ConnectionLog.w("P2pGcConnectProcessor", "openConnection: qrCode=${qrCode}")
        if (qrCode == null) {
            ConnectionLog.w("P2pGcConnectProcessor", "openConnection: qrCode is empty!")
            return Result.failure(ConnectionException(-18, (-18).toString()))
        }

        // Pads get a direct decision with group-client role, network name and passphrase; every
        // other type, PC included, is given only the frequency and peer MAC.
        val decision = if (device.deviceType == DeviceType2.PAD) {
            DirectDecision(
                operatingFreq = qrCode.advFreq.toInt(), networkName = qrCode.ssid,
                passphrase = qrCode.passphrase, groupRole = GroupRole.GC, deviceId = qrCode.deviceId
            )
        } else {
            PcDecision(operatingFreq = qrCode.advFreq.toInt(), peerMac = qrCode.mac)
        }

        val pairKsc = qrCode.deviceKscAlias
        // Key material is stored only when both alias and key are non-empty; the device id, alias
        // and key are all hex strings decoded to bytes.
        if (!pairKsc.isNullOrEmpty() && !qrCode.deviceKsc.isNullOrEmpty()) {
            val deviceId = hexToBytes(device.dvd)
            val tagId = hexToBytes(qrCode.deviceKscAlias)
            val ksc = hexToBytes(qrCode.deviceKsc)
            pairingService.saveKsc(deviceId, tagId, ksc, false)
        }

        val p2pConnectOptions = ConnectionOptions2(
            agentClient = openedState, protocolDeviceId = device.dvd, tempId = device.tempId,
            openConnectionMode = if (options.channelType == ChannelType.CHANNEL_TYPE_PHYSICAL) OpenConnectionMode.PAIR_ONLY else OpenConnectionMode.CONNECT_CHANNEL_ONLY,
            scheduleStrategy = ConnectionQueueMode.PREEMPT, initiateConnectorType = ConnectorType.SPP_INSECURE_ACCESSORY, connectorType = ConnectorType.P2P_TCP,
            role = ConnectionStatus.OPENED, decision = decision, kscAlias = qrCode.deviceKscAlias
        ).apply {
            // The callback ignores its argument; each invocation records the connect cost,
            // forwards message 14000 and reports true to onKeyBasedFinishResult when that is set.
            onToggle = { v ->
                P2pConnectEventStatistics.recordPhysicalConnectCost(dvd)
                messageSender.forwardError(14000, dvd, "14000", JsonObject().toString())
                options.onKeyBasedFinishResult?.invoke(true)
            }
        }
        val deviceType = mapDeviceCategory(device.deviceType)
        val processName = options.extra?.pkg
        val p2pMode = qrCode.advFreq
        // With no package the text starts "1: Linker"; with package pkg it starts with
        // mapProcessName(pkg). A non-null advFreq is appended after a colon.
        val description = StringBuffer().apply {
            append("1: ${processName?.let { mapProcessName(it) } ?: "Linker"}")
            if (p2pMode != null) {
                append(":${p2pMode}")
            }
        }.toString()
        setCastStatus2(deviceType, 3, 4, description)

        // Only an explicit false triggers the clearing; a null canReuse leaves existing links
        // alone.
        if (options.canReuse == false) {
            // Drop existing P2P links to the device that use the same open mode.
            val macAddress = device.dvd
            connectionService.findConnections(ConnectorType.P2P_TCP, macAddress).forEach { connectionInfo ->
                val mode = connectionInfo.response?.openMode
                ConnectionLog.v("clearP2pAgentLink, connectionMode=$mode, openConnectionMode=${p2pConnectOptions.openConnectionMode}")
                // The open mode here is never null, so links whose response is null never match
                // and are skipped.
                if (p2pConnectOptions.openConnectionMode == mode) {
                    // The call runs once for each matching link.
                    connectionService.sendBytes(ConnectorType.P2P_TCP, macAddress.parseHex())
                }
            }
        }

        val linkResult = connectionService.dispatchRequest(p2pConnectOptions)

        val isFailure = linkResult.isFailure
        val data = if (isFailure) null else linkResult.getOrNull()
        // A failed result, or a success whose data reports isSuccess false, forwards 11015 to the
        // peer. A success carrying null data forwards nothing, and the result is returned
        // unchanged in all cases.
        if (data?.isSuccess == false || isFailure) {
            val dvd = device.dvd
            val errorMsg = JsonObject().apply {
                addProperty("linkErrorCode", -29)
            }
            messageSender.forwardError(11015, dvd, "11015", errorMsg.toString())
        }

        return linkResult
    }

    /**
     * These initializers run during construction, so they exist before announce can start any job
     * in them.
     */
    private val scope = CoroutineScope(Job() + Dispatchers.Default)
    /**
     * Created once per instance and completed at most once; later complete calls have no effect,
     * and a completed deferred returns its value immediately to any later await.
     */
    private val resultChannel = CompletableDeferred<Result<AgentConnectResult>>()

    /**
     * Only type "11003" is handled; any other type is logged and ignored.
     */
    override fun onMessage(dvd: String, message: DataSyncMessage) {
        ConnectionLog.i("P2pGcConnectProcessor", "onMessageReceived: dvd: ${AddressFormatter.mask(dvd)}, type: ${message.type}")
        val contentString = message.payload.toString()
        if (message.type == "11003") {
            // Returning early on either failed parse leaves the deferred pending, so a waiting
            // announce call ends at its timeout.
            val result = QrCodeManager.instance.parseQrJson(dvd, contentString)
            if (result == null) {
                ConnectionLog.e("P2pGcConnectProcessor", "handleP2pFromPad: padQrCodeBean is null!")
                return
            }
            val qrCodeBean = QrCodeManager.instance.parseQrContent(dvd, result.qrcodeContent, false)
            if (qrCodeBean == null) {
                ConnectionLog.e("P2pGcConnectProcessor", "handleP2pFromPad: qrCodeBean is null!")
                return
            }

            ConnectionLog.i("P2pGcConnectProcessor", "handleP2pFromPad, dev=${AddressFormatter.mask(dvd)}, qrCodeBean=${qrCodeBean}")
            // The peer's reply completes the wait only if it is flagged as phone-started and comes
            // from the device the current announce call targets.
            if (result.startByPhone && dvd == device?.dvd) {
                resultChannel.complete(Result.success(AgentConnectResult()))
            }
        }
    }

    /**
     * Suspends until onMessage completes the deferred.
     */
    private suspend fun awaitResult() = resultChannel.await()
}
