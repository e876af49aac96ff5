package pairing

import app.logging2.TaggedLogger
import app.pair.error.UserUnpairError
import connection.AgentClient
import connection.AgentClientUtils
import connection.FenbeDexConnection.FenbeDexCallback
import connection.connector.Connector
import connection.connector.Connector2
import connection.connector.ConnectorOptions
import connection.connector.ConnectorType
import connection.connector.GattConnectType
import connector.RealConnectorFactory
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import pair.PairNotifyCancellation
import pair2.DeviceRole
import pair2.PairHandler
import pair2.PairRequest
import pair2.PairedSharedSecret
import pair2.PairingController
import pair2.PairingListener
import pair2.PairingQueue
import pair2.PairingSession
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * The pairing controller: a seeker's pair opens the request's initiating link and runs the pairing contracts over it
 * (initialization, key exchange, authentication, connecting, account key, KSC), a provider's accept runs them over
 * each initial connection its server hands on (PairInitJob, AcceptPairCollector); a paired device's keys are saved.
 */
class CaltaVoImpl : PairingController {
    internal val logger = TaggedLogger("CaltaVo", "CaltaVoImpl")

    /** Whether a provider's pairing runs, and since when (ms); PairInitJob resets a stale one. */
    @Volatile var isConnecting = false
    val connectionIdCounter = AtomicLong(0)

    /** The pairing sessions of the agents that answer a provider's pair requests, by agent key. */
    val callbacks = ConcurrentHashMap<String, PairingSession>()
    val connectScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val providerScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    @Volatile internal var providerConnection: PairNotifyCancellation? = null
    private val servers = ConcurrentHashMap<DeviceRole, Job>()

    override fun setup(client: AgentClient, pairType: ConnectorType) {
        logger.info("setup ${AgentClientUtils.toKey(client)}, $pairType")
    }

    override fun start(client: AgentClient, pairType: ConnectorType, listener: PairingListener, forceVerification: Boolean,
        maxNumberOfTimer: Int, keyCallback: FenbeDexCallback) {
        val server = RealConnectorFactory().createConnector(pairType)
        servers.put(DeviceRole.PROVIDER, connectScope.launch {
            PairInitJob(maxNumberOfTimer, client, server, pairType, listener, this@CaltaVoImpl, forceVerification)(this)
        })?.cancel()
    }

    /** Stops the role's running accept server. */
    fun stopRole(role: DeviceRole) {
        servers.remove(role)?.cancel()
    }

    override suspend fun pair(request: PairRequest): Result<PairedSharedSecret?> {
        if (request.isSkipped()) return Result.success(null)
        val device = request.remoteDevice
        val disconnected = CompletableDeferred<Result<PairedSharedSecret>>()
        return runCatching {
            val options = ConnectorOptions(address = request.initiateDeviceName, remoteDevice = device,
                gattConnectType = if (device.useSlowGatt) GattConnectType.GATT_CONNECT_SLOW else GattConnectType.GATT_CONNECT_OPTIMIZED,
                onDisconnected = DisconnectCallback(this, disconnected))
            val connection = request.initiateConnector!!.openConnection(options).getOrThrow()
            request.pairMode = connection
            runContracts(connection, request, DeviceRole.SEEKER)
        }
    }

    override suspend fun awaitPairing(request: PairRequest): Any? = pair(request).getOrThrow()

    override fun isSupported(deviceRole: DeviceRole): Boolean? = true

    /**
     * A provider's pairing over the connection its connector accepts; the first outcome completes [result].
     */
    suspend fun acceptPairing(connector: Connector?, request: PairRequest,
        result: CompletableDeferred<Result<PairedSharedSecret>>): Result<PairedSharedSecret> = runCatching {
        val options = ConnectorOptions(remoteDevice = request.remoteDevice, onDisconnected = DisconnectCallback(this, result))
        options.isEncrypted = EncryptionStateCheck(request, this)
        options.doDecrypt = CompatDecryptor(request, this)
        val connection = (connector ?: RealConnectorFactory().createConnector(request.initiateConnectorType))
            .acceptConnection(options).getOrThrow()
        request.pairMode = connection
        runContracts(connection, request, DeviceRole.PROVIDER).also { result.complete(Result.success(it)) }
    }

    /** Runs the pairing contracts in order over [connection], each within its timeout, and saves the keys. */
    private suspend fun runContracts(connection: Connector2, request: PairRequest, role: DeviceRole): PairedSharedSecret {
        val accountKey = AccountKeyPairingImpl(connection, request)
        val ksc = KscPairingImpl(connectScope, connection, request)
        val persistence = PairResultPersistenceImpl(request)
        val queue = PairingQueue(PairingQueue.Builder().apply {
            items.addAll(listOf(PairInitializationImpl(connectScope, connection, request), KeyBasedImpl(connection, request),
                PairAuthentication(connection, request), PairConnectingImpl(connection, request), accountKey, ksc, persistence))
        })
        // The first contract is published before the link's messages are observed, so an early message for a later
        // contract waits for it.
        queue.pending = Pair(queue.items.first() as PairHandler, CompletableDeferred())
        RealPairMessageScheduler(connection).schedule(queue)
        for (handler in queue.items) {
            handler as PairHandler
            withTimeout(handler.getTimeout()) {
                if (role == DeviceRole.PROVIDER) AcceptConnectionJob(request, queue, handler, this@CaltaVoImpl)()
                else {
                    if (request.cancelled) throw UserUnpairError("current pair is cancel!")
                    queue.pending = Pair(handler, CompletableDeferred())
                    handler.isAcceptable(role)
                    queue.pending?.second?.complete(true)
                }
            }
        }
        val keys = ksc.readKeys()
        val accountKeyBytes = accountKey.readBytes()
        persistence.verifyPairCode(keys, accountKeyBytes)
        logger.info("pair complete as $role: ${request.remoteDevice}")
        return PairedSharedSecret(keys.ksc, keys.kscAlias, accountKeyBytes, request.remoteDevice)
    }

    companion object {
        /** The pairing session of the request's agent, when one answers pair requests. */
        fun findCallback(request: PairRequest, impl: CaltaVoImpl): PairingSession? =
            request.channel?.let { impl.callbacks[AgentClientUtils.toKey(it)] }

        /** A provider's pairing outcome: a failed pairing's link is closed, a paired one's stays. */
        fun dispatchResult(impl: CaltaVoImpl, request: PairRequest, result: Result<PairedSharedSecret?>) {
            impl.logger.info("pair result: ${result.isSuccess}, ${request.remoteDevice}")
            if (result.isFailure) request.pairMode?.close()
        }
    }
}
