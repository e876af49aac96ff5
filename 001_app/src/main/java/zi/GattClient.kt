/*
 * Opens a BLE GATT connection to one device and turns the outcome into a Result holding the
 * connection or the error. openConnection builds a callback flow, once per instance, whose
 * forwarder receives GATT events. It shares that flow and starts a collector that passes each
 * event to the handler objects. It then pauses BLE scanning, connects by the requested connect
 * type and waits on errorChannel for the final result. The CompletableDeferred fields are one-shot
 * signals, each awaited here with a timeout. retryCount is one counter shared by connect retries,
 * discovery retries and notification retries, all of which go through canRetry.
 */
package zi

import android.bluetooth.BluetoothDevice
import androidx.annotation.VisibleForTesting
import encoding.DiscoveryLog
import app.contract.ErrorCode2
import app.contract.ServiceException
import kotlinx.coroutines.SupervisorJob
import quavafen.ConnectStatistics
import scp.compat.GattEventForwarder
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import discovery.usecase.ExtensionDiscovery
import kotlinx.coroutines.Dispatchers
import app.statistics3.FullProcessConnectStatistic
import connection.connector.Connection as Connector
import connection.connector.ConnectorOptions
import connection.connector.GattConnectType
import app.pad.P2pConnectFailedException
import app.logging2.ConnectionLog
import bluetooth.compat.GattNotifier
import connector.gatt.ClientSendPayloadRef
import connector.gatt.writeDescriptorByUuid
import connector.gatt.DiscoveryCompleteHandler
import connector.gatt.GattClientCloseAction
import connector.gatt.GattMessageCollector
import connector.gatt.GattStateChangeHandler
import connector.gatt.InitResponseHandler
import connector.gatt.MtuChangedCollector
import gattserver.GattMessageData
import bluetooth2.BluetoothGattConnection
import pair2.GattUuid
import connection.connector.ConnectorException
import wi.ConnectorStateException
import wi.ConnectorTimeoutException
import bluetooth3.BluetoothAdapterApi
import bluetooth3.BluetoothAdapterFactoryLoader
import bluetooth3.BluetoothConstants
import app.ble3.GattClient as BluetoothGattProxy
import app.ble3.GattService

class GattClient {
    /**
     * Set from options.reconnectTimes in connectGatt. It is the limit passed to canRetry for
     * connect attempts and is exposed as retryLimit.
     */
    private var connectFlags: Int = 0

    internal var connecting = false

    /**
     * Completed with true inside the callbackFlow body once gattCallback is installed.
     * openConnection waits up to 30 s for it before connecting, because a connect started earlier
     * would get a null callback.
     */
    internal val connectChannel = CompletableDeferred<Boolean>()
    /**
     * A var because doRetry swaps in a fresh deferred before reconnecting. An already completed
     * deferred would hand the next await its old value at once.
     */
    internal var retryChannel = CompletableDeferred<Boolean>()
    /**
     * doRetry replaces it before a discovery retry, for the same reason as retryChannel.
     */
    internal var discoveryChannel = CompletableDeferred<Boolean>()
    /**
     * Carries the final outcome, success included, since initHandler completes it with the built
     * connection. A CompletableDeferred completes only once, so the first outcome wins and later
     * complete calls are ignored.
     */
    internal val errorChannel = CompletableDeferred<Result<Connector>>()
    internal val closeChannel = CompletableDeferred<Boolean>()

    /**
     * Written by openConnection and read by initHandler, which attaches it to the new connection
     * when it is not null.
     */
    @Volatile private var connectRequest: ConnectorOptions? = null

    /**
     * With a SupervisorJob, a failing child such as a discovery wait does not cancel the event
     * collector or the shared flow.
     */
    internal val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private val bluetoothConstants: BluetoothConstants =
        lazy(BluetoothAdapterFactoryLoader).value.buildBluetoothConstants()

    private val bluetoothAdapter: BluetoothAdapterApi =
        lazy(BluetoothAdapterFactoryLoader).value.buildBluetoothAdapter()

    internal val gattConfig = GattNotifier()

    /**
     * ExtensionDiscovery is only created the first time scanning is paused or resumed.
     */
    private val extensionDiscovery = lazy { ExtensionDiscovery() }

    /**
     * Reset to 0 only by initHandler, once a connection has been built.
     */
    internal var retryCount = 0

    internal var deviceAddress: String = ""

    /**
     * Captured in connectGatt. When it is BOND_BONDED, discoverServices first refreshes the device
     * cache.
     */
    private var bondState: Int = BluetoothDevice.BOND_NONE

    @Volatile internal var bluetoothGatt: BluetoothGattProxy? = null

    internal var onCompleted: () -> Unit = {}

    internal var gattManager: GattService? = null
    /**
     * Null until the first openConnection call; a non-null value (with gattCallback) stops the
     * flow from being built again.
     */
    internal var connectionFlow: SharedFlow<GattMessageData>? = null

    // The handlers GattMessageCollector hands each GATT event to: connection state, MTU, the
    // descriptor write that answers the init phase, and the discovered services.
    internal val connectionWatcher = GattStateChangeHandler(this)
    internal val mtuChangedCollector = MtuChangedCollector(this)
    internal val bondListener = InitResponseHandler(this)
    internal val discoveryCompleteHandler = DiscoveryCompleteHandler(this)

    internal var connection: BluetoothGattConnection? = null
    @Volatile internal var connectionState: Int = 0

    internal var gattCallback: GattEventForwarder? = null

    /**
     * A no-op until the callbackFlow body replaces it with close(), which ends the upstream flow.
     */
    internal var onConnectFailed: () -> Unit = {}

    /** The connect attempts a request allows (its reconnect count), as the state handler checks them. */
    internal val retryLimit: Int
        get() = connectFlags

    /** enableNotificationAndRetry for this client, as the MTU collector calls it. */
    internal suspend fun enableNotificationAndRetry() = Companion.enableNotificationAndRetry(this)

    init {
        gattConfig.index = 1
    }

    companion object {
        /**
         * A missing gatt maps to Int.MAX_VALUE, so it takes the failure path. Example with
         * retryCount 0: the first failure passes canRetry(1), raising the count to 1, and
         * rediscovers services. A second failure finds 1 >= 1, so it disconnects and fails with
         * code 3.
         */
        @JvmStatic
        suspend fun enableNotificationAndRetry(client: GattClient) {
            val gatt = client.bluetoothGatt
            val errorCode = gatt?.writeDescriptorByUuid(
                GattUuid.PHASE_INITIALIZATION.uuid
            ) ?: Int.MAX_VALUE
            if (errorCode == 0) {
                return
            }
            ConnectionLog.logConnectionWarningTagged(
                "GattClient",
                "pair phase enableNotification fail, errorCode is " +
                        "$errorCode. start retryCheck to discover services."
            )

            FullProcessConnectStatistic.reportErrorReason(errorCode, client.deviceAddress)
            val retryAllowed = client.canRetry(1)
            if (!retryAllowed) {
                client.disconnectGatt()
                client.errorChannel.complete(Result.failure(
                    ConnectorException(3, "pair phase enableNotification fail.")))
                return
            }
            val servicesFound = client.doRetry(null)
            if (servicesFound) {
                return
            }
            client.errorChannel.complete(Result.failure(
                P2pConnectFailedException("gatt service found fail.", 2)))
        }

        @JvmStatic
        fun initHandler(client: GattClient) {
            client.retryCount = 0
            val handler = BluetoothGattConnection(
                ClientSendPayloadRef(client),
                GattClientCloseAction(client),
                client.connectionFlow
            )
            // The handler's version is set to the current connectionState.
            handler.version = client.connectionState
            val request = client.connectRequest
            if (request != null) {
                handler.setDataHandler(0, request)
            }
            client.connection = handler
            client.errorChannel.complete(Result.success(handler))
        }
    }

    @VisibleForTesting
    internal suspend fun connectGatt(options: ConnectorOptions): Boolean {
        ConnectionLog.logConnectionInfoWithTag("GattClient", "start connectGatt")
        ConnectStatistics.connectStartTime = System.currentTimeMillis()
        try {
            // An IllegalArgumentException from here on is caught below and returns false, without
            // running onConnectFailed or resuming scanning.
            val remoteDevice = bluetoothAdapter.getRemoteDevice(options.address)
            if (remoteDevice != null) {
                bondState = remoteDevice.device.bondState
            }
            connectFlags = options.reconnectTimes
            ConnectionLog.logConnectionInfoWithTag(
                "GattClient", "connectGatt type: ${options.gattConnectType}"
            )
            // A null connect type or a missing remote device leaves bluetoothGatt null, so only
            // the 30 s wait decides the result.
            val gatt = when (options.gattConnectType) {
                GattConnectType.GATT_CONNECT -> remoteDevice?.createGatt(
                    BluetoothDevice.TRANSPORT_LE,
                    gattCallback
                )

                GattConnectType.GATT_CONNECT_OPTIMIZED -> remoteDevice?.connectGattOptimized(
                    gattCallback
                )

                GattConnectType.GATT_CONNECT_SLOW -> remoteDevice?.connectSlowGatt(gattCallback)

                null -> null
            }
            bluetoothGatt = gatt
            val isConnected = withTimeoutOrNull(30 * 1000L) {
                retryChannel.await()
            }
            // Anything but a reported connection counts as a final failure here once no retry remains
            if (isConnected == false && canRetry(connectFlags)) {
                // doRetry runs connectGatt again, so its result becomes this call's result.
                return doRetry(options)
            } else if (isConnected != true) {
                ConnectionLog.logConnectionErrorWithTag(
                    "GattClient",
                    "connect gatt fail, and can not retry."
                )
                disconnectGatt()
                onConnectFailed()
                resumeBleScan()
                return false
            }
            return true
        } catch (e: IllegalArgumentException) {
            ConnectionLog.logConnectionErrorWithTag(
                "GattClient",
                "connect gatt error, e:$e."
            )
            return false
        }
    }

    @VisibleForTesting
    fun discoverServices() {
        ConnectionLog.logConnectionInfoWithTag("GattClient", "start discoverServices")
        val gatt = bluetoothGatt
        if (gatt == null) {
            ConnectionLog.logConnectionErrorWithTag(
                "GattClient",
                "bluetoothGatt is null, return..."
            )
            errorChannel.complete(Result.failure(
                ConnectorStateException("bluetoothGatt is null, stop discover services.", 1)))
            return
        }
        if (bondState == BluetoothDevice.BOND_BONDED) {
            try {
                val currentGatt = bluetoothGatt
                val refreshed = currentGatt?.refresh2() ?: false
                ConnectionLog.logConnectionInfoWithTag(
                    "GattClient",
                    "refresh device cache result: $refreshed"
                )
            } catch (e: Exception) {
                ConnectionLog.logConnectionWarningTagged(
                    "GattClient",
                    "refresh device cache fail, error: ${e.message}"
                )
            }
        }
        ConnectStatistics.discoverStartTime = System.currentTimeMillis()
        // A discovery that fails to start fails at once, with no retry, unlike a timeout.
        if (!gatt.discoverServices()) {
            ConnectionLog.logConnectionWarningTagged(
                "GattClient",
                "discover services not started, check retry.")
            errorChannel.complete(Result.failure(
                P2pConnectFailedException(
                    "the remote service discovery has not been started.", 2)))
            return
        }
        coroutineScope.launch {
            // The current deferred is captured first, so a later doRetry that swaps
            // discoveryChannel does not change what this waiter awaits.
            val discovered = discoveryChannel
            val isDiscovered = withTimeoutOrNull(5 * 1000L) {
                discovered.await()
            } ?: run {
                discovered.cancel()
                false
            }
            if (!isDiscovered) {
                // Only one discovery retry is possible, and only while retryCount is 0. After any
                // connect retry, a timeout here fails straight away.
                if (canRetry(1)) {
                    doRetry(null)
                } else {
                    disconnectGatt()
                    errorChannel.complete(Result.failure(
                        ConnectorException(
                            1, "discover services timeout, and no chance to retry.")))
                }
            } else {
                ConnectionLog.logConnectionInfoWithTag(
                    "GattClient",
                    "discovered services success"
                )
            }
        }
    }

    /**
     * Only disconnects. The GATT object is closed in doRetry before a reconnect.
     */
    fun disconnectGatt() {
        ConnectionLog.logConnectionInfoWithTag("GattClient", "do disconnect gatt.")
        bluetoothGatt?.disconnect()
    }

    @VisibleForTesting
    internal suspend fun doRetry(options: ConnectorOptions?): Boolean {
        if (options == null) {
            ConnectionLog.logConnectionWarningWithTag("GattClient", "retry discover services")
            // This must be replaced before discoverServices runs, because the new waiter captures
            // the field.
            discoveryChannel = CompletableDeferred()
            delay(1 * 1000L)
            discoverServices()
        } else {
            ConnectionLog.logConnectionWarningWithTag("GattClient", "retry connectGatt")
            retryChannel = CompletableDeferred()
            disconnectGatt()
            bluetoothGatt?.close()
            // canRetry has already raised retryCount, so the first reconnect waits 2 s, the second
            // 4 s, and so on.
            delay(2 * 1000L * retryCount)
            return connectGatt(options)
        }
        return true
    }

    /**
     * Stores the request, makes sure the event flow exists, then runs the connect and retry chain.
     * It returns the first outcome posted to errorChannel, or a timeout failure after 60 s.
     */
    suspend fun openConnection(request: ConnectorOptions): Result<Connector> {
        connectRequest = request
        deviceAddress = request.address
        onCompleted = request.onDisconnected
        if (connectionFlow == null || gattCallback == null) {
            connectionFlow = callbackFlow<GattMessageData> {
                // Only GattMessageData events are sent into the flow; other event types are
                // dropped.
                gattCallback = GattEventForwarder { if (it is GattMessageData) trySend(it) }
                onConnectFailed = { close() }
                connectChannel.complete(true)
                awaitClose()
            }
                .buffer()
                .onCompletion { cause ->
                    ConnectionLog.logConnectionInfoWithTag("GattClient", "callback flow completed: $cause")
                }
                .shareIn(
                    coroutineScope,
                    SharingStarted.WhileSubscribed(8000L)
                )
            // This collector starts the shared upstream, and that is what eventually completes
            // connectChannel; it hands each GATT event to its handler.
            coroutineScope.launch {
                GattMessageCollector(this@GattClient)()
            }
        }
        val isGattCallbackReady = withTimeoutOrNull(30 * 1000L) {
            connectChannel.await()
        } ?: run {
            // After this cancel, connectChannel can no longer complete with true on this instance.
            connectChannel.cancel()
            false
        }
        if (!isGattCallbackReady) {
            // 获取gatt句柄超时
            return Result.failure(
                ConnectorTimeoutException("Get GattCallback timeout.", 1))
        }
        // A missing use case becomes a failure result. A failure to pause scanning is only logged
        // and does not stop the connect.
        val discovery = extensionDiscovery.value
        (discovery.useCase?.pauseScan(0)
            ?: Result.failure(ServiceException(ErrorCode2.USE_CASE_NULL_ERROR))).onFailure {
            DiscoveryLog.logErrorTagged("ExtensionDiscovery", "Pause ble scan failed, details=${it.message}")
        }
        val isOpened = connectGatt(request)
        if (!isOpened) {
            onConnectFailed()
            return Result.failure(
                P2pConnectFailedException("Connect gatt failed, and no chance to retry.", 3))
        }
        val result = withTimeoutOrNull(60 * 1000L) {
            errorChannel.await()
        } ?: run {
            errorChannel.cancel()
            Result.failure(ConnectorException(2, "openConnection timeout."))
        }
        if (result.isFailure) {
            ConnectionLog.logConnectionErrorWithTag(
                "GattClient",
                "openConnection fail, closeCallbackFlow!"
            )
            // Closes the callback flow so that no further GATT events are handled for this failed
            // attempt.
            onConnectFailed()
        }
        return result
    }

    /**
     * Called when connectGatt gives up. A failure to resume is only logged.
     */
    fun resumeBleScan() {
        val discovery = extensionDiscovery.value
        (discovery.useCase?.resumeScan()
            ?: Result.failure(ServiceException(ErrorCode2.USE_CASE_NULL_ERROR))).onFailure {
            DiscoveryLog.logErrorTagged("ExtensionDiscovery", "Resume ble scan failed, details=${it.message}")
        }
    }

    /**
     * Each call that grants a retry also uses it up by incrementing retryCount. Example: with
     * maxRetries 2, calls at counts 0 and 1 return true, and the call at count 2 returns false.
     */
    fun canRetry(maxRetries: Int): Boolean {
        val current = retryCount
        if (current >= maxRetries) {
            ConnectionLog.logConnectionWarningWithTag("GattClient", "no chance to retry!")
            return false
        }
        retryCount = current + 1
        return true
    }
}
