package connection.processor

import android.os.Bundle
import app.connection4.ChannelType
import app.connection4.ConnectionInfoProvider
import app.connection4.GlobalDeviceConnectOptions
import app.di3.ServiceContainer
import app.logging2.ConnectionLog
import app.pad.CompatibleMsgExecutor
import app.pad.DeviceConnectInfo
import app.pad.PadQrCodeBean
import app.proto.cancelJobIfActive
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.oplus.pantaconnect.agents.OpenConnectionMode
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import com.oplus.peldato.connectionservice.DisplayDevice
import com.oplus.peldato.datatrans.datasync.DataSyncMessage
import connection.AgentClient
import connection.AgentConnectResult
import connection.ConnectionException
import connection.ConnectionOptions2
import connection.ConnectionQueueMode
import connection.ConnectionStatus
import connection.connector.ConnectorType
import datasync.DataSyncMessageListener
import datasync.ListenerProxy
import device.config.QrInfoWorker
import di.definition.DefinitionException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.selects.select
import p2p.collision.CollisionStatus
import p2p.collision.P2pConnectCollisionProcessor
import pair.persistence.KscRepository
import peldato.connection.manager.AnnouncingHandler
import util.AddressFormatter

private const val TAG = "P2pGoConnectProcessor"

/**
 * Opens a P2P connection to a phone with this device as group owner: creates the group, hands its
 * QR data (SSID, passphrase, key) to the phone over the BT link (message 11003) and waits for the
 * phone to join. The phone reports a collision (11014, errorCode) or a failed link (11015,
 * linkErrorCode); either ends the wait with that code, as does the timeout (-8005).
 */
class P2pGoConnectProcessor : AnnouncingHandler, DataSyncMessageListener {
    private val acceptedState: AgentClient by lazy {
        ConnectionInfoProvider.getInstance().getActiveConnectionInfo(ConnectionStatus.ACCEPTED)
    }
    private val messageSender: ListenerProxy by lazy {
        ServiceContainer.instance.container.registry.resolve(ListenerProxy::class.java)
            ?: throw DefinitionException("can not resolve class: " + ListenerProxy::class.java.name)
    }
    val dbrClientLazy: Lazy<KscRepository> = lazy {
        ServiceContainer.instance.container.registry.resolve(KscRepository::class.java)
            ?: throw DefinitionException("can not resolve class: " + KscRepository::class.java.name)
    }

    /** Set from the phone's 11014 message; 0 while none came. */
    @Volatile
    var conflictErrorCode = 0

    /** Set from the phone's 11015 message; 0 while none came. */
    @Volatile
    var linkErrorCode = 0

    /** The device being opened; onMessage takes only its messages. */
    var device: DisplayDevice? = null
        private set

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    override suspend fun announce(
        connectionService: ConnectionCoordinatorProxy,
        device: DisplayDevice,
        options: GlobalDeviceConnectOptions,
        progress: (Int) -> Unit
    ): Result<AgentConnectResult?> {
        this.device = device
        ConnectionLog.i(TAG, "openConnection with options = $options")
        val dvd = device.dvd
        // Without a BT link the QR data cannot be handed over; the common processor takes it.
        if (!checkReachable(dvd, connectionService)) {
            ConnectionLog.i(TAG, "openConnection: bt connection empty, pair with tag")
            return CommonConnectProcessor().announce(connectionService, device, options, progress)
        }

        val shouldForce = options.extra?.force ?: true
        if (!shouldForce) {
            val collisionStatus = runCatching { P2pConnectCollisionProcessor().checkCollision(dvd) }.getOrNull()
            if (collisionStatus != null && collisionStatus != CollisionStatus.IDLE) {
                val errorCode = collisionStatus.toErrorCode(false)
                ConnectionLog.w(TAG, "openConnection: collision $collisionStatus")
                return Result.failure(ConnectionException(errorCode, errorCode.toString()))
            }
        }

        val mesh = ResolveP2pGroupUseCase().createGroupForQr(null).getOrNull()
        if (mesh == null) {
            ConnectionLog.e(TAG, "openConnection: create go failed")
            return Result.failure(ConnectionException(-29, "create go failed"))
        }
        val config = QrInfoWorker.parseQrBundle(Bundle()).get().apply {
            setMac(mesh.address)
            setAdvFreq(mesh.operatingFreq)
            setSsid(mesh.ssid)
            setPassphrase(mesh.passphrase)
            useDefaultServerIp()
        }
        val qrContent = Gson().toJson(config)
        val qrInfo = Gson().fromJson(qrContent, DeviceConnectInfo::class.java)
        // The phone's channel is checked against this key, so it is stored before the phone can join.
        sendQrCoroutine(dvd, qrInfo)

        conflictErrorCode = 0
        linkErrorCode = 0
        CompatibleMsgExecutor.lazyInstance.value.listeners.add(this)
        val bean = PadQrCodeBean().apply {
            channelType = (options.channelType ?: ChannelType.CHANNEL_TYPE_LOGICAL).value
            forced = shouldForce
            qrcodeContent = qrContent
            clientName = options.extra?.pkg
            clientId = options.extra?.pid ?: 0
        }
        messageSender.forwardError(11003, dvd, "11003", Gson().toJson(bean))

        val acceptOptions = ConnectionOptions2(
            agentClient = acceptedState, protocolDeviceId = dvd, tempId = device.tempId,
            openConnectionMode = if (options.channelType == ChannelType.CHANNEL_TYPE_PHYSICAL) OpenConnectionMode.PAIR_ONLY else OpenConnectionMode.CONNECT_CHANNEL_ONLY,
            scheduleStrategy = ConnectionQueueMode.PREEMPT, initiateConnectorType = ConnectorType.SPP_INSECURE_ACCESSORY,
            connectorType = ConnectorType.P2P_TCP, role = ConnectionStatus.ACCEPTED, kscAlias = qrInfo.deviceKscAlias
        )
        val waitJoin = scope.async { connectionService.dispatchRequest(acceptOptions) }
        val waitError = scope.async(Dispatchers.IO) {
            val code = waitErrorFromGcResultCoroutine() as Int
            Result.failure<AgentConnectResult?>(ConnectionException(code, code.toString()))
        }
        val waitTimeout = scope.async {
            delay(20000L)
            ConnectionLog.i(TAG, "wait time out")
            Result.failure<AgentConnectResult?>(ConnectionException(-8005, "time out"))
        }
        val result = try {
            select<Result<AgentConnectResult?>> {
                waitJoin.onAwait { it }
                waitError.onAwait { it }
                waitTimeout.onAwait { it }
            }
        } finally {
            waitJoin.cancelJobIfActive()
            waitError.cancelJobIfActive()
            waitTimeout.cancelJobIfActive()
            CompatibleMsgExecutor.lazyInstance.value.listeners.remove(this)
        }
        ConnectionLog.i(TAG, "openConnection: isSuccess=${result.isSuccess}")
        return result
    }

    override fun onMessage(devId: String, msg: DataSyncMessage) {
        if (devId != device?.dvd) return
        ConnectionLog.i(TAG, "onMessageReceived: dvd: ${AddressFormatter.mask(devId)}, type: ${msg.type}")
        val payload = runCatching { JsonParser.parseString(msg.payload.toString()).asJsonObject }.getOrNull() ?: return
        when (msg.type) {
            "11014" -> conflictErrorCode = payload.get("errorCode")?.asInt ?: 0
            "11015" -> linkErrorCode = payload.get("linkErrorCode")?.asInt ?: 0
        }
    }
}
