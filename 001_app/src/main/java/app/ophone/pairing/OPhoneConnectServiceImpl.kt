package app.ophone.pairing

import advertise.OPhoneAdvertiser
import app.ble3.GattWrapper
import app.codec.lazyInit
import app.connection4.DeviceConnectCallback
import app.events.EventBusRegistry
import app.hex.bytesToHex
import app.hex.hexToBytes
import app.logging2.TaggedLogger
import app.peer.ForwardingConnection
import bluetooth3.BluetoothAdapterApi
import bluetooth3.BluetoothPreparedImpl
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import connection.AgentClientUtils
import connection.ConnectionOptions2
import connection.ConnectionStatus
import java.security.MessageDigest
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import pair.persistence.PairedDevices
import pair2.PairDevice
import peldato.config.DeviceFeatureReader
import sysevent.SysEventTopic

/**
 * The connect service for iPhones and Apple Watches: it answers their pair requests (see
 * getConnectionInitiated), bonds the watch, and keeps the watch's auto-connect advertisement.
 * Created once by ServicesHolder; the system events and the accessory listener are registered then.
 */
class OPhoneConnectServiceImpl {

    internal val logger = TaggedLogger("[ophone_svc]", "OPhoneConnectService")

    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /** True while the screen is on (ScreenOnAction / ScreenOffAction). */
    @Volatile
    internal var fastConnect: Boolean = true

    /** The user's answer to the pair dialog: RecvAcceptHandler completes it with true, RecvRejectHandler with false. */
    @Volatile
    internal var pendingResult: CompletableDeferred<Any?> = CompletableDeferred()

    /** The LE link kept open for an iPhone's pair request. */
    @Volatile
    internal var gattConnection: GattWrapper? = null

    internal val bluetoothAdapter: BluetoothAdapterApi by lazyInit { BluetoothPreparedImpl.buildAdapter() }

    internal val acceptLazy: Lazy<DeviceFeatureReader> = lazyInit { ConnectionServiceResolver() as DeviceFeatureReader }

    /** The paired devices the pair dialog names. */
    internal val messageRouter: PairedDevices by lazyInit { DeviceRepositoryResolver() as PairedDevices }

    internal val keyCache = AppleWatchBondHandler()

    /** Told of the watch's bond outcome; set by whoever shows it. */
    @Volatile
    var serviceState: DeviceConnectCallback? = null

    internal val connectManager = OPhoneConnectManager(lazyInit { ConnectionManagerLookup.instance() })

    private val advertiser = OPhoneAdvertiser(scope)

    @Volatile
    private var acceptJob: Job? = null

    init {
        val eventBus = ConnectionServiceProvider.instance()
        eventBus.register(SysEventTopic.BluetoothOn, BluetoothOnHandler(this))
        eventBus.register(SysEventTopic.BluetoothOff, BluetoothOffHandler(this))
        eventBus.register(SysEventTopic.ScreenOn, ScreenOnAction(this))
        eventBus.register(SysEventTopic.ScreenOff, ScreenOffAction(this))
        eventBus.register(SysEventTopic.QuickDeviceSwitchOn, QuickDeviceSwitchHandler(this))
        eventBus.register(SysEventTopic.QuickDeviceSwitchOff, QuickDeviceSwitchOffAction(this))
        eventBus.register(SysEventTopic.ConnectAccepted, RecvAcceptHandler(this))
        eventBus.register(SysEventTopic.ConnectRejected, RecvRejectHandler(this))
        (BondServiceResolver() as ForwardingConnection).registerListener(AccessoryConnectionListener(this))
        AutomaticConnectStarter.start(advertiser.advertiseState)
        startConnectServer()
    }

    /**
     * Accepts pair requests until stopped; each request is answered by getConnectionInitiated.
     * Nothing is started while Bluetooth is off or a server already runs.
     */
    fun startConnectServer() {
        if (acceptJob?.isActive == true) {
            logger.info("connect server already started")
            return
        }
        if (!bluetoothAdapter.isEnabled()) {
            logger.info("bluetooth off, connect server not started")
            return
        }
        val client = AgentClientUtils.createLocalAgentClient()
        connectManager.client = client
        val options = ConnectionOptions2(
            agentClient = client,
            sendFunction = { remote -> getConnectionInitiated(remote) },
            role = ConnectionStatus.ACCEPTED,
            activeTrigger = 0
        )
        acceptJob = scope.launch {
            while (isActive) {
                val result = connectManager.coordinator.queryDevice(options)
                val connectResult = result.getOrNull()
                if (connectResult == null || connectResult.error != null) {
                    // A failed accept ends the server; the next Bluetooth on or switch on starts it again.
                    logger.error("accept failed: ${result.exceptionOrNull()?.message ?: connectResult?.error?.message}")
                    return@launch
                }
                logger.info("accepted ${connectResult.connectionInfo}")
                connectResult.connectionInfo?.let { connectManager.accepted[bytesToHex(it.deviceId)] = it }
            }
        }
    }

    fun stopConnectServer() {
        acceptJob?.cancel()
        acceptJob = null
        gattConnection?.close()
        gattConnection = null
    }

    /**
     * Checks a watch's advertised key against the stored key: the first three bytes of
     * SHA-256(key, r1), in hex, must equal [key]. A match keeps r1 and restarts the auto-connect
     * advertisement.
     */
    fun resolveKey(r1: Int, deviceId: String, key: String): Result<Int> {
        val cache = OPhoneCacheHolder.getCache()
        val keyHash = cache.getKeyHash(deviceId)
            ?: return Result.failure(IllegalStateException("no key for the device"))
        val digest = MessageDigest.getInstance("SHA-256").digest(keyHash.hexToBytes() + byteArrayOf(r1.toByte()))
        if (!bytesToHex(digest.copyOfRange(0, 3)).equals(key, ignoreCase = true)) {
            return Result.failure(IllegalStateException("key not match"))
        }
        cache.putCachedInt(deviceId, r1)
        advertiser.advertiseState.startAutoConnectAdv()
        return Result.success(r1)
    }

    /** A watch seen advertising without its full data: the auto-connect advertisement is restarted. */
    fun startAutoAdv(deviceName: String): Result<Unit> {
        logger.info("startAutoAdv for $deviceName")
        advertiser.advertiseState.startAutoConnectAdv()
        return Result.success(Unit)
    }

    /**
     * Unbinds the main device at a client's (pid) request: the advertisement stops and the main
     * device and its pair record are forgotten. Gives 0, or a failure when nothing is bound.
     */
    suspend fun unbindDevice(clientPid: String): Result<Int> {
        val cache = OPhoneCacheHolder.getCache()
        val mainDevice = cache.getMainDevice()
            ?: return Result.failure(IllegalStateException("no bound device"))
        logger.info("unbindDevice requested by pid $clientPid")
        advertiser.stopAdvertise()
        cache.removeMainDevice(mainDevice)
        messageRouter.removePairedDevice(mainDevice)
        return Result.success(0)
    }

    companion object {
        /** A pair request must name the device it comes from. */
        fun validatePairing(service: OPhoneConnectServiceImpl, pairRequest: PairDevice): Boolean {
            if (pairRequest.deviceId.isEmpty()) {
                service.logger.warn("pair request without device id")
                return false
            }
            return true
        }
    }
}

/** The connections the service accepted, and the agent channel it accepts on. */
class OPhoneConnectManager(private val coordinatorLazy: Lazy<ConnectionCoordinatorProxy>) {

    val coordinator: ConnectionCoordinatorProxy get() = coordinatorLazy.value

    @Volatile
    var client: connection.AgentClient? = null

    val accepted = java.util.concurrent.ConcurrentHashMap<String, PairDevice>()

    /** Closes the agent channel and forgets the accepted devices. */
    fun release() {
        client?.let { coordinator.closeAgent(it) }
        client = null
        accepted.clear()
    }

    /** Forgets the accepted devices; their links are already gone. */
    fun reset() {
        accepted.clear()
    }
}
