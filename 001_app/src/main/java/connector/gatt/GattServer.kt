/*
 * Runs one BLE GATT server that getInstance shares as a lazily created object. startServer checks
 * permission and system user, builds a callback-backed message flow, opens the platform server
 * with that callback, registers one primary service whose characteristics come from GattUuid, then
 * waits for the service-added confirmation. Connections are tracked per device in a concurrent
 * map; acceptConnection only hands out connectors already there and never creates them. Deferreds
 * bridge asynchronous callbacks to suspending callers, and each is replaced once completed so a
 * restart can wait again.
 */
package connector.gatt

import androidx.annotation.VisibleForTesting
import app.events.EventBusRegistry
import app.header.ServiceSmartNetworking
import app.ble3.LeServiceProvider1 as GattCharacteristicFactory
import app.ble3.BleDescriptorResolver as GattDescriptorFactory
import app.ble3.GattServer as BleGattServer
import app.ble3.BleGattServerResolver as GattServerFactory
import app.ble3.GattService
import app.ble3.BleServiceResolver as GattServiceFactory
import bluetooth3.BluetoothAdapterFactoryLoader as BluetoothAdapterFactory
import bluetooth3.BluetoothConstants
import bluetooth3.BluetoothDevice2
import bluetooth3.BluetoothPreparedImpl
import bluetooth3.DescriptorWriteRequest
import gattserver.GattMessageData
import gattserver.GattMessageType
import gattserver.GattServerResponseData as GattResponseData
import gattserver.GattServerCallback
import connection.AgentClient
import connection.connector.ConnectionStateData
import connection.connector.Connector2
import connection.connector.ConnectorException
import connection.connector.ConnectorOptions
import connection.connector.ConnectorType
import connector.GattConnection
import exception.GattPreconditionException
import exception.GattServerException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import app.logging2.TaggedLogger
import pair2.BleUuids
import pair2.GattUuid
import peldato.config.SystemSettingsReader
import sysevent.SysEventTopic
import java.util.concurrent.ConcurrentHashMap

class GattServer : GattConnection {
    val bluetoothConstants: BluetoothConstants =
        BluetoothConstants.Factory.createConstants()
    val smartNetworking: ServiceSmartNetworking = ServiceSmartNetworking()
    val bluetoothPrepared: BluetoothPreparedImpl = BluetoothPreparedImpl.getInstance()
    val eventBus: Lazy<EventBusRegistry> = lazy(LeServiceResolver)
    val settingsReader: Lazy<SystemSettingsReader> = lazy(ServiceResolver)
    val logger = TaggedLogger("GattConnector Server", "GattServer")

    /**
     * SupervisorJob keeps a failed child coroutine, such as the message collector, from cancelling
     * the scope and the other work launched in it.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * 保存现有连接, 以免多次连接，多次断开
     */
    val connections = ConcurrentHashMap<BluetoothDevice2, Connector2>()

    /**
     * Volatile so a server opened or set to null on one thread is seen by readers such as
     * sendResponse and acceptConnection on others.
     */
    @Volatile
    var gattServer: BleGattServer? = null

    @Volatile
    internal var gattServerCallback: GattServerCallback? = null

    /**
     * Rebuilt by getGattServerCallback each time the callback has to be created; while null,
     * listenConnectionStateChange returns null.
     */
    var messageFlow: SharedFlow<GattMessageData>? = null
    var gattService: GattService? = null

    /**
     * quit current service.
     */
    var stopAction: () -> Unit = NoOpAction

    /**
     * Awaited by getGattServerCallback and replaced first when already completed, because a
     * completed deferred would hand back its old value at once.
     */
    internal var callbackDeferred = CompletableDeferred<GattServerCallback>()

    /**
     * Awaited by startServer after addService for up to 10 seconds; like callbackDeferred, it is
     * replaced before each new wait once completed.
     */
    var serviceAdded = CompletableDeferred<Result<Boolean>>()

    val requests = ConcurrentHashMap<Any, Any>()

    /**
     * The client version each device wrote to the initialization descriptor, kept for its
     * connection.
     */
    val pendingConnections = ConcurrentHashMap<BluetoothDevice2, Int>()

    /**
     * Overwritten by every acceptConnection call with non-null options, so the latest caller's
     * onDisconnected is the one kept.
     */
    var connectionCallback: () -> Unit = EmptyCallback

    val serverListener = ServerListener(this)
    val readRequestHandler = ReadRequestHandler(this)
    val writeRequestHandler = WriteRequestHandler(this)
    val descriptorWriteHandler = DescriptorWriteRequestHandler(this)

    /**
     * The subscription made here lasts from construction until close unsubscribes the topic.
     */
    init {
        eventBus.value.subscribe(SysEventTopic.BluetoothState, BluetoothOffAction(this))
    }

    /**
     * With no open server the ?. call yields null and only the log records it; the status is
     * passed through unchanged.
     */
    internal fun sendResponse(response: GattResponseData, status: Int) {
        val result = gattServer?.sendResponse(
            response.device, response.requestId, status, response.offset, response.value
        )
        logger.info("sendResponse result= $result")
    }

    override fun getDevices(): List<BluetoothDevice2> = connections.keys.toList()

    /**
     * Delegates to stopAction, so stopping does whatever was last assigned there; the default is
     * NoOpAction.
     */
    override fun stopServer() {
        logger.info("outside call stopServer.")
        stopAction()
    }

    override suspend fun acceptConnection(options: ConnectorOptions?, agent: AgentClient): Result<Connector2> =
        Result.failure(Exception("acceptConnection not implemented"))

    /**
     * Keeps only descriptor writes on the first GattUuid entry's characteristic, excluding writes
     * to a characteristicUuid descriptor, and reports each as a GATT state change carrying the
     * writing device. The casts assume every MSG_ON_DESCRIPTOR_WRITE message carries a
     * DescriptorWriteRequest.
     */
    override fun listenConnectionStateChange(): Flow<ConnectionStateData>? {
        val flow = messageFlow ?: return null
        return flow.filter {
            it.msgType == GattMessageType.MSG_ON_DESCRIPTOR_WRITE
        }.filter {
            val descriptor = (it.data as DescriptorWriteRequest).descriptor
            descriptor?.getCharacteristic()?.characteristic?.uuid == GattUuid.values().first().uuid
                    && descriptor?.getUuid() != BleUuids.characteristicUuid
        }.map { message ->
            val request = message.data as DescriptorWriteRequest
            ConnectionStateData(
                connectorType = ConnectorType.GATT,
                data = request.device,
                msg = message.toString())
        }
    }

    /**
     * Starts the server on demand, then looks up the connector for the remote device built from
     * options.address. An existing entry is reused; otherwise it waits 100 ms and checks once more
     * before failing. A null options still starts the server before failing with "address is
     * null".
     */
    override suspend fun acceptConnection(options: ConnectorOptions?): Result<Connector2> {
        if (gattServer == null) {
            logger.debug("gatt server not open, starting server.")
            startServer().getOrElse { return Result.failure(it) }
        }

        logger.debug("[svc_fp]acceptConnection")
        options?.let { connectionCallback = it.onDisconnected }
        val address = options?.address
            ?: return Result.failure(ConnectorException(-1, "address is null"))
        val device = lazy(BluetoothAdapterFactory).value.buildBluetoothAdapter().getRemoteDevice(address)
            ?: return Result.failure(ConnectorException(-1, "can not create bluetooth device"))
        connections[device]?.let {
            logger.debug("[svc_fp]reuse Connection")
            return Result.success(it)
        }

        // 连接可能尚未加入列表，延迟后重试一次
        logger.warn("retry get device from gattConnectionList after 50ms", null)
        delay(100)
        connections[device]?.let { return Result.success(it) }
        logger.warn("can not find the connection for $device", null)
        return Result.failure(ConnectorException(-1, "Current connection not create!"))
    }


    /**
     * Returns the cached callback, or builds a new shared message flow, starts its collector and
     * waits up to 10 seconds for callbackDeferred. On timeout null is both returned and cached, so
     * the next call starts over.
     */
    internal suspend fun getGattServerCallback(): GattServerCallback? {
        gattServerCallback?.also { return it }
        logger.info("gattServerCallback is null, initCallbackFlow")
        if (callbackDeferred.isCompleted) {
            callbackDeferred = CompletableDeferred()
        }
        // WhileSubscribed(8_000L) keeps the upstream callback flow running for 8 seconds after the
        // last subscriber leaves, so a brief gap between collectors does not tear it down.
        messageFlow = callbackFlow { InitCallbackFlowRunner(this@GattServer).run(this) }.buffer()
            .catch { CallbackFlowErrorHandler(this@GattServer).handle(this, it) }
            .shareIn(scope, SharingStarted.WhileSubscribed(8_000L))
        // This collector is itself a subscriber, so it keeps the shared flow active while it runs.
        scope.launch { CallbackMessageCollector(this@GattServer).collect(this) }

        val callback = withTimeoutOrNull(10_000L) { callbackDeferred.await() }
        gattServerCallback = callback
        return callback
    }


    /**
     * Only drops the Bluetooth state subscription; the open server and its connections are left as
     * they are.
     */
    override fun close() {
        logger.debug("autoCloseable, closed")
        eventBus.value.unsubscribe(SysEventTopic.BluetoothState)
    }

    /**
     * Cancels each tracked device connection and closes its connector before clearing the map,
     * then removes services and closes the server; with no server it does nothing.
     */
    @VisibleForTesting
    fun closeGattServer() {
        val server = gattServer ?: return
        connections.onEach {
            server.cancelConnection(it.key)
            it.value.close()
        }
        connections.clear()
        server.clearServices()
        server.close()
        gattServer = null
    }

    /**
     * Checks permission first, then the system user. An open server is reused when the service is
     * found, cached or by lookup; otherwise it is closed and rebuilt. A failed or timed-out
     * service registration calls stopServer before returning.
     */
    override suspend fun startServer(): Result<Boolean> {
        // Permission is checked before user type.
        if (!bluetoothPrepared.checkBluetoothPermissions()) {
            return Result.failure(GattPreconditionException("lack of runtime permission", 0))
        }
        if (settingsReader.value.isSystemUser() != true) {
            return Result.failure(GattPreconditionException("Non-system user", 0))
        }

        if (gattServer != null) {
            // The lookup result is cached in gattService so later calls skip findService; a null
            // result leaves it unset.
            val service = gattService ?: gattServer?.findService(BleUuids.serviceUuid).also { gattService = it }
            if (service != null) {
                logger.info("server has stared, return success")
                return Result.success(true)
            }

            logger.info("The required service was not found, close the previous service")
            closeGattServer()
        }

        val callback = this.getGattServerCallback()
            ?: return Result.failure(GattServerException("BluetoothGattServerCallback initialized fail.", 1))
        this.gattServer = lazy(GattServerFactory).value.buildOpenGattServer(callback)
        // The callback is given the new server before the null check, so it may receive null.
        callback.server = this.gattServer

        if (this.gattServer == null) {
            return Result.failure(GattServerException("IBluetoothGattServer is null", 1))
        }

        // Reset before addService so this registration's confirmation is not read from a previous
        // one.
        if (serviceAdded.isCompleted) {
            serviceAdded = CompletableDeferred()
        }

        this.gattServer?.also { server ->
            // 0：主服务
            val service = lazy(GattServiceFactory).value.buildBluetoothGattService(
                BleUuids.serviceUuid, 0
            ) ?: return Result.failure(GattServerException("build gatt service failed.", 1))
            // One characteristic per GattUuid entry, each built with the same property and
            // permission arguments.
            for (gattUuid in GattUuid.entries) {
                val uuid = gattUuid.uuid
                // 创建特征值，写、通知、可读
                val characteristic = lazy(GattCharacteristicFactory).value.buildBluetoothGattCharacteristic(
                    uuid, 26, 17
                ) ?: return Result.failure(GattServerException("build gatt characteristic failed.", 1))

                // Every characteristic except PHASE_ACCOUNT_KEY gets a clientConfigUuid
                // descriptor.
                if (uuid != GattUuid.PHASE_ACCOUNT_KEY.uuid) {
                    characteristic.addDescriptor(
                        lazy(GattDescriptorFactory).value.buildBluetoothGattDescriptor(
                            BleUuids.clientConfigUuid, 16) ?: return Result.failure(GattServerException("build gatt descriptor failed.", 1))
                    )
                }

                // PHASE_INITIALIZATION also gets a characteristicUuid descriptor, so it carries
                // two; writes to a characteristicUuid descriptor are excluded by
                // listenConnectionStateChange.
                if (uuid == GattUuid.PHASE_INITIALIZATION.uuid) {
                    characteristic.addDescriptor(
                        lazy(GattDescriptorFactory).value.buildBluetoothGattDescriptor(
                            BleUuids.characteristicUuid, 16) ?: return Result.failure(GattServerException("build gatt descriptor failed.", 1))
                    )
                }
                service.addCharacteristic(characteristic)
            }

            if (server.addService(service)) {
                // Captures the current deferred so a timeout cancels this one and not one a later
                // restart may install.
                val deferred = serviceAdded
                val timeoutResult = Result.failure<Boolean>(GattServerException("add service timeout.", 1))
                // On timeout the deferred is cancelled and the timeout failure returned; any
                // failure, reported or timed out, stops the server.
                val result = withTimeoutOrNull(10_000L) { deferred.await() } ?: run {
                    deferred.cancel()
                    timeoutResult
                }
                if (result.isFailure) {
                    logger.warn("add service failure, stop server now.", null)
                    stopServer()
                }
                return result
            }
        }

        // Reached when addService returns false; the earlier returns cover the other outcomes.
        this.stopServer()
        return Result.failure(GattServerException("the request to add service has failed.", 1))
    }

    companion object {
        /**
         * SYNCHRONIZED makes concurrent first calls to getInstance build a single GattServer.
         */
        val lazyInstance: Lazy<GattServer> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { GattServer() }

        fun getInstance(): GattServer = lazyInstance.value
    }
}
