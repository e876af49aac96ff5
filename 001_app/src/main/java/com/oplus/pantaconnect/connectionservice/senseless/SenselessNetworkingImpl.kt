/*
 * Runs the senseless networking feature: it advertises a short account and device descriptor,
 * watches for discovered peers, opens outgoing connections and accepts incoming ones. The
 * lifecycle runs through onCreate or initSenselessNetworking, which register agent listeners and
 * event subscriptions, and release, which removes them and cancels the shared coroutine scope.
 * @Volatile flags such as advertising, discoveryStarted, pairConflictRefused and
 * authRetryExhausted are shared between this class, its coroutines and the helper objects that
 * receive `this`. Starting advertising also starts accepting, and a failed outgoing connect goes
 * to handleConnectError, which can retry once. Market mode callbacks close connections and stop or
 * restart advertising.
 */
package com.oplus.pantaconnect.connectionservice.senseless

import account2.AccountInfo
import app.advertise.AdvertiseCallback
import app.advertise.ByteArrayIdentifier as AccountDigest
import app.advertise.ByteFlagHolder as AccountFlag
import app.advertise.ByteCodeHolder as AccountTypeCode
import app.advertise.ByteIdHolder as AutoConnectFlag
import app.advertise.ByteTypeHolder as DeviceCapabilityFlag
import app.advertise.DeviceAdvertiseOptions
import app.advertise.SenselessAdvertiseOptions as SenselessAdvParam
import app.agent.asAgentInfo
import app.common.CommonHelper
import app.connection.identifypc.DisplayDeviceConnector
import app.connection4.AccountType
import app.contract.DiscoveryClient
import app.devicemgr.DeviceMgrWrapper
import app.events.EventBusRegistry
import app.flag.FlagHolder
import app.hex.bytesToHex
import app.hex.hexToBytes
import app.senseless.AcceptedPairingStatusProvider
import app.senseless.ActivityEnterListener
import app.senseless.ConfigEventBusResolver
import app.senseless.ConnectionServiceResolver
import app.senseless.ConnectionStateServiceResolver
import app.senseless.DeviceSettingsServiceResolver
import app.senseless.DisplayDeviceListener
import app.senseless.GetConnectionInitiatedCoroutine
import app.senseless.LruDeviceCache
import app.senseless.OnStartFunction
import app.senseless.OnStopFunction
import app.senseless.OpenedStateSupplier
import app.senseless.PairConflictCoroutine
import app.senseless.PairingServiceResolver
import app.senseless.QrCodeStateListener
import app.senseless.ResolveDeviceMgrWrapperFunction
import app.senseless.ResolveExtensionDiscoveryFunction
import app.senseless.SenselessAcceptCoroutine
import app.senseless.SenselessController
import app.senseless.SenselessCustomBroadcaster
import app.senseless.SenselessFeatureImpl
import app.senseless.SenselessListener
import app.senseless.SenselessScheduler
import app.senseless.SenselessSpecialConfiguration
import app.senseless.SenselessSpecialConfigurationApi
import app.senseless.SenselessStateOffSetter
import app.senseless.SenselessStateOnSetter
import app.senseless.SystemInfoServiceResolver
import app.senseless.SystemUserStoreResolver
import connection.AgentClient
import connection.AgentClientUtils
import connection.AgentConnectResult
import connection.ConnectionOptions2
import connection.ConnectionQueueMode as ConnectOrder
import connection.connector.ConnectorType as ChannelType
import com.oplus.pantaconnect.agents.OpenConnectionMode
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import com.oplus.peldato.connectionservice.DisplayDevice
import com.oplus.peldato.connectionservice.senseless.SenselessDeviceListener
import connection.ConnectionStatus as ConnectionState
import connection.ConnectionException as ConnectException
import connection.disc.ConnectedDeviceDisc
import discovery.usecase.ExtensionDiscovery
import discovery.usecase.advertise as startAdvertising
import discovery.usecase.stopAdvertise as stopAdvertising
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import app.logging2.ConnectionLog as Logger
import app.priletor.ModeListener as PrileTorCallback
import app.priletor.PrileTorController
import util.AddressFormatter as Masker
import pair.persistence.PairedDeviceRepository
import app.pair.error.PairConflictError as PairConflictException
import peldato.config.RequestHolder
import peldato.config.SystemSettingsReader
import precondition.ConnectionFlagGate as QrCodeState
import precondition.SenselessConditions as SenselessPreconditions
import precondition.SettingsActivityHiddenHandler
import precondition.SettingsActivityMonitor
import precondition.SettingsActivityShownHandler
import sysevent.SysEventTopic
import app.contract.DeviceType2 as DeviceType
import app.contract.ErrorCode2 as ErrorCode
import app.contract.ServiceException
import app.senseless.SenselessDiscoveryListener
import bluetooth3.BluetoothAdapterFactoryLoader
import bluetooth3.BluetoothBuilder
import precondition.AdvertisePrecondition
import precondition.ConnectedPeerAdvertisePrecondition
import precondition.ConnectionPrecondition
import precondition.ConnectionPrecondition2
import precondition.DelegatingPrecondition
import precondition.DeviceTypeLimitPrecondition

/**
 * Acts as the senseless lifecycle listener (onCreate, setSenselessEnabled, release) and as the
 * market mode listener that PrileTorController calls once initSenselessNetworking registers it.
 */
class SenselessNetworkingImpl : SenselessListener, PrileTorCallback {

    /**
     * All background work of this class runs here. release cancels this scope's context, and after
     * that any launch on it starts already cancelled.
     */
    internal val scope: CoroutineScope = CoroutineScope(CommonHelper.createDefaultScope() + Dispatchers.Default)
    /**
     * Listeners are registered on this shared instance under agent keys. The connectionParams key
     * gets the device listener and the discoveryParams key gets the discovery listener.
     */
    internal val subscriptionManager: ConnectedDeviceDisc = ConnectedDeviceDisc.getInstance()
    /**
     * Market mode configuration. It decides whether advertising may start and supplies the
     * advertising interval and mode.
     */
    internal val prileTorHandler: SenselessSpecialConfigurationApi = SenselessSpecialConfiguration()
    /**
     * Decides whether the feature runs. onCreate reacts to its ready callback.
     */
    private val featureSwitch: SenselessController = SenselessFeatureImpl()
    internal val deviceDelegateHandler: DisplayDeviceListener = SenselessCustomBroadcaster()
    internal val featureHelper: DisplayDeviceConnector = DisplayDeviceConnector.defaultConnector.value

    /**
     * Its useCase is nullable and every call uses ?., so when there is no use case, scan and
     * device-found handling are skipped.
     */
    private val advPlanner: ExtensionDiscovery by lazy(ResolveExtensionDiscoveryFunction)
    internal val useCaseProvider: ExtensionDiscovery get() = advPlanner
    private val localModelProvider: DeviceMgrWrapper by lazy(ResolveDeviceMgrWrapperFunction)
    private val accountProvider: AccountInfo by lazy(ConnectionStateServiceResolver)
    private val connectionStatus: FlagHolder by lazy(PairingServiceResolver)
    /**
     * Kept as Lazy objects, so callers resolve them through .value only when they first use them.
     */
    internal val connectionManager: Lazy<ConnectionCoordinatorProxy> = lazy(ConnectionServiceResolver)
    internal val deviceProvider: Lazy<PairedDeviceRepository> = lazy(SystemInfoServiceResolver)
    /**
     * Holds the last connect error code for each device, keyed by address bytes in
     * handleConnectError. closeAllConnection clears it.
     */
    val connectionRecord: RequestHolder by lazy(DeviceSettingsServiceResolver)

    /**
     * Property initializers run in declaration order. This line resolves localModelProvider during
     * construction, so constructing the class throws DefinitionException if the provider is not
     * registered. The advertiser below likewise forces connectionParams to resolve.
     */
    internal val deviceType = localModelProvider.device.deviceType
    /**
     * A QR code state change restarts advertising (or stops it while the code shows), and the
     * settings page entering or leaving limits or stops it.
     */
    private val qrCodeState = QrCodeState(QrCodeStateListener(this))
    /**
     * Receives the settings page enter and exit events through the handlers subscribed in
     * initSenselessNetworking.
     */
    private val activityMonitor = SettingsActivityMonitor(ActivityEnterListener(this))
    /**
     * Built from the device type and the QR code gate. initSenselessNetworking resets its
     * senselessService.
     */
    internal val preconditions = SenselessPreconditions(deviceType, qrCodeState)
    /**
     * Holds start and stop callbacks bound to this instance. initSenselessNetworking calls init,
     * while release and the feature-off path call cleanUp, and each of these hands it to the use
     * case as found or lost.
     */
    private val schedule = SenselessScheduler(OnStartFunction(this), OnStopFunction(this), prileTorHandler)

    /**
     * The agent for outgoing connections (OPENED role) and for the discovery listener key. The
     * cast throws ClassCastException if the supplier is not an AgentClient.
     */
    private val discoveryParams: AgentClient by lazy { OpenedStateSupplier() as AgentClient }
    /**
     * The agent for accepting (ACCEPTED role), for advertising and for the device listener key.
     */
    val connectionParams: AgentClient by lazy { AcceptedPairingStatusProvider() as AgentClient }
    /**
     * startAdvertising and stopAdvertising both use this one instance, so a stop targets the same
     * advertiser that a start used.
     */
    private val advertiser: DiscoveryClient = AgentClientUtils.toInternal(connectionParams).asAgentInfo()
    private val eventSubscriber: EventBusRegistry by lazy(ConfigEventBusResolver)
    /**
     * Resolved through the same resolver as connectionStatus but held as a separate lazy. Only an
     * explicit true read starts the BLE scan or auto-connect.
     */
    private val autoConnectSettings: FlagHolder by lazy(PairingServiceResolver)
    /**
     * Entries are put under bytesToHex of the remote device id and read or removed by device.dvd,
     * so a lookup hits only when dvd equals that hex string.
     */
    internal val connectionCache = LruDeviceCache()

    @Volatile
    private var discoveryStarted = false

    @Volatile
    internal var advertising = false

    @Volatile
    internal var pairConflictRefused = false

    @Volatile
    internal var authRetryExhausted = false

    @Volatile
    internal var advFreqLimited = false

    @Volatile
    private var initialized = false

    @Volatile
    internal var connectDeferred: Deferred<Result<AgentConnectResult?>>? = null

    @Volatile
    internal var pcConnectDeferred: Deferred<Result<AgentConnectResult?>>? = null

    internal var acceptJob: Job? = null

    /**
     * The user's answer to the connect dialog: GetConnectionInitiatedCoroutine replaces it before
     * each dialog, and the accepted or rejected event completes it.
     */
    @Volatile
    internal var ready: CompletableDeferred<Boolean?> = CompletableDeferred()

    /**
     * Registers the ready callback first and then, if the feature already runs, initializes at
     * once. That immediate path does not start discovery, which comes from the callback,
     * setSenselessEnabled(true) or updateActionAfterConnectionChanged.
     */
    override fun onCreate() {
        featureSwitch.runWhenReady {
            if (featureSwitch.isRunning()) {
                if (!initialized) {
                    Logger.d(TAG, "receiver rus update, init senseless networking")
                    initSenselessNetworking()
                    startSenselessDiscovery()
                }
                // Runs on every ready callback while the feature runs, not just after the first
                // init, so each callback tries advertising again.
                startSenselessAdv("receiver rus update")
            } else if (initialized) {
                Logger.d(TAG, "receiver rus update, release senseless networking")
                // The flag is cleared before the teardown steps, so a later ready callback with
                // the feature running initializes again.
                initialized = false
                schedule.cleanUp()
                advPlanner.useCase?.handleDeviceLost(schedule)
                stopSenselessAdv()
                stopSenselessDiscovery()
            }
        }

        if (!featureSwitch.isRunning()) {
            Logger.w(TAG, "feature not support, not do init senseless networking.")
            return
        }
        Logger.d(TAG, "init senseless networking.")
        initSenselessNetworking()
    }

    /**
     * The Bluetooth-off handling calls this with false: advertising counts as stopped and the
     * discovery stops. True starts the discovery again.
     */
    override fun setSenselessEnabled(enabled: Boolean) {
        if (enabled) {
            startSenselessDiscovery()
        } else {
            advertising = false
            stopSenselessDiscovery()
        }
    }

    fun initSenselessNetworking() {
        // The flag is set first, so a ready callback that arrives during setup does not start a
        // second init.
        initialized = true
        // The user's blacklist: the saved entries are loaded and the daily clean-up alarm is armed.
        preconditions.senselessService.reset()
        schedule.init()
        advPlanner.useCase?.handleDeviceFound(schedule)
        // release removes this listener under the same connectionParams key.
        subscriptionManager.addAgent(AgentClientUtils.toKey(connectionParams), SenselessDeviceListener(this))

        // The user's answer to the connect dialog completes ready.
        eventSubscriber.subscribe(SysEventTopic.ConnectAccepted, SenselessStateOnSetter(this))
        eventSubscriber.subscribe(SysEventTopic.ConnectRejected, SenselessStateOffSetter(this))

        // The settings page entering or leaving limits or stops advertising.
        eventSubscriber.subscribe(SysEventTopic.ActivityEnter, SettingsActivityShownHandler(activityMonitor))
        eventSubscriber.subscribe(SysEventTopic.ActivityExit, SettingsActivityHiddenHandler(activityMonitor))

        // The BLE scan starts only when the setting read succeeds with true. A failed read or a
        // null value leaves it off.
        if (autoConnectSettings.asSerializable().getOrNull() == true) {
            advPlanner.useCase?.startSenselessBleScan()
        }

        Logger.i("PrileTorController", "PrileTorController create.")
        // Market mode events are routed to onModeSwitched, onModeRefreshed and
        // onContrastCodeChanged on this instance.
        PrileTorController.FACTORY.value.listener = this@SenselessNetworkingImpl
    }

    /**
     * Reverses initSenselessNetworking. Advertising and discovery are stopped before the scope is
     * cancelled, and cancelling it also ends the accept job and any pending connect.
     */
    override fun release() {
        Logger.d(TAG, "release senseless networking")
        featureSwitch.reset()
        schedule.cleanUp()
        initialized = false
        stopSenselessAdv()
        stopSenselessDiscovery()
        // Removes the device listener that initSenselessNetworking added under the
        // connectionParams key.
        subscriptionManager.removeDevice(AgentClientUtils.toKey(connectionParams))
        scope.coroutineContext.cancel()
        eventSubscriber.unsubscribe(SysEventTopic.ConnectAccepted)
        eventSubscriber.unsubscribe(SysEventTopic.ConnectRejected)
        eventSubscriber.unsubscribe(SysEventTopic.ActivityEnter)
        eventSubscriber.unsubscribe(SysEventTopic.ActivityExit)
        Logger.i("PrileTorController", "PrileTorController release.")
        PrileTorController.FACTORY.value.listener = null
    }

    /**
     * The gate fires its listener only on a real change, so repeated calls with the same value are
     * ignored. The listener stops advertising while the code shows and restarts it afterwards.
     */
    fun updateQrCodeState(showing: Boolean) {
        qrCodeState.update(showing)
    }

    /**
     * Used by handleConnectError to decide whether an auth failure is retried. For example, a
     * cached device with SAME_ACCOUNT, a switch byte of 0, ordinal 7 and a stored pairing returns
     * true. The same device with ordinal 5 returns false without the paired-device lookup.
     */
    suspend fun canSkipCaltaVo(device: DisplayDevice): Boolean {
        Logger.d(TAG, "check can Skip $device")
        // Without a cached entry there is no earlier connection to build on, so pairing cannot be
        // skipped.
        val cachedDevice = connectionCache.get(device.dvd)
        if (cachedDevice == null) {
            Logger.i(TAG, "cannot skipPair for " + Masker.mask(device.displayName))
            return false
        }

        var satisfySkipPair = true
        // Skipping requires all of the following: same account, a senseless switch of 0, one of
        // the two allowed device types, and a stored pairing with the device.
        if (device.accountState != AccountType.SAME_ACCOUNT || device.senselessSwitch.getByteValue().toInt() != 0) {
            satisfySkipPair = false
        } else {
            // only the device types at these two enum positions may skip pairing
            val ordinal = device.deviceType.ordinal
            if (ordinal != 7 && ordinal != 8) {
                satisfySkipPair = false
            } else if (deviceProvider.value.getPairedDevice(device.dvd) == null) {
                satisfySkipPair = false
            }
        }

        Logger.d(TAG, "satisfy skipPair for " + Masker.mask(device.displayName))
        return satisfySkipPair
    }

    /**
     * Suspends for up to 60 s while the connect runs in scope.async. The deferred is stored before
     * the wait so other code can reach it, and on timeout it is cancelled.
     */
    suspend fun openSenselessConnection(displayDevice: DisplayDevice) {
        val device = displayDevice
        Logger.i(TAG, "openSenselessConnection device:$device")
        val job = scope.async {
            val cachedDevice = connectionCache.get(device.dvd)
            // Uses the opening agent in the OPENED role: it starts over GATT, then the
            // SPP_INSECURE connector, in FIFO order. kscAlias is null when the device has no cache
            // entry.
            val parameter = ConnectionOptions2(
                agentClient = discoveryParams,
                protocolDeviceId = device.dvd,
                tempId = device.tempId,
                openConnectionMode = OpenConnectionMode.CONNECT_CHANNEL_ONLY,
                scheduleStrategy = ConnectOrder.FIFO,
                initiateConnectorType = ChannelType.GATT,
                connectorType = ChannelType.SPP_INSECURE,
                role = ConnectionState.OPENED,
                activeTrigger = 0,
                kscAlias = cachedDevice?.kscAlias,
                isBleSenselessAdv = true
            )
            parameter.deviceType = device.deviceType
            // Its Result becomes the deferred's value, and it is inspected only after the routing
            // below.
            connectionManager.value.dispatchRequest(parameter)
        }

        if (device.deviceType == DeviceType.PC) {
            pcConnectDeferred = job
        } else {
            connectDeferred = job
        }

        // The block always returns a non-null Result, so null here means only a timeout. An auth
        // retry inside handleConnectError runs within this block, so its wait counts against the
        // same 60 s.
        val result = withTimeoutOrNull(60000L) {
            val connResult = job.await()
            // Only a successful Result is logged and handled. A failed Result falls through to be
            // returned unchanged.
            connResult.onSuccess { connection ->
                Logger.i(
                    TAG,
                    "senseless openConnection result, success?:" + connection?.isSuccess +
                        ", error=" + connection?.error + ",remoteDevice:" + connection?.connectionInfo
                )
                if (connection?.error != null) {
                    handleConnectError(connection, device)
                } else {
                    val remoteDevice = connection?.connectionInfo
                    if (remoteDevice != null) {
                        Logger.d(
                            TAG,
                            "connectionCache put " + Masker.maskAddress(remoteDevice.deviceId) +
                                ", device:" + remoteDevice
                        )
                        // Caching the remote device lets later attempts reuse its alias, and lets
                        // canSkipCaltaVo pass its cache check.
                        connectionCache.put(bytesToHex(remoteDevice.deviceId), remoteDevice)
                    }
                }
            }
            connResult
        }

        if (result == null) {
            // Cancels the async dispatch. The connectDeferred or pcConnectDeferred field still
            // holds the cancelled job.
            job.cancel(null)
            Logger.e(TAG, "senseless openConnection result, success?:false, error=timeout! cancel deferred")
        }
    }

    /**
     * A pair conflict is handled first and never recorded. Any other error that is not a
     * ConnectException is ignored. A ConnectException always has its code recorded, and only auth
     * codes go on to the retry check.
     */
    private suspend fun handleConnectError(result: AgentConnectResult, device: DisplayDevice) {
        val error = result.error
        if (error is PairConflictException) {
            if (pairConflictRefused) {
                return
            }
            Logger.w(TAG, "handlePairConflict, refuse to do a senseless connection within 10 seconds.")
            pairConflictRefused = true
            // Runs in the scope with this instance. The pair conflict refusal handling continues
            // there, after this call has returned.
            scope.launch { PairConflictCoroutine(this@SenselessNetworkingImpl)() }
            return
        }
        val connectException = error as? ConnectException ?: return
        Logger.d(TAG, "connect error. code " + connectException.errorCode)
        val record = connectionRecord
        val addressBytes = device.dvd.hexToBytes()
        // Overwrites any earlier code for the same address.
        record.value.put(addressBytes, connectException.errorCode)

        // only authentication failures are retried
        val code = connectException.errorCode
        // For example, code -1102 goes on to the retry checks, while -1000 returns here after
        // being recorded.
        if (code != -1140 && code != -1102 && code != -2104) {
            return
        }
        // SenselessDiscoveryListener clears authRetryExhausted before each new attempt, so at most
        // one auth retry follows each discovered connect.
        if (authRetryExhausted) {
            Logger.i(TAG, "auth failed but retry count reach max!")
            return
        }
        // canSkipCaltaVo reads the cache entry, so it runs before the entry is removed. The retry
        // call is recursive and suspends until that attempt finishes or times out.
        if (canSkipCaltaVo(device)) {
            Logger.d(TAG, "auth failed so retry connect again")
            // The cache entry is dropped before the retry, so the retry opens with no cached alias.
            connectionCache.remove(device.dvd)
            authRetryExhausted = true
            openSenselessConnection(device)
        } else {
            Logger.i(TAG, "auth failed but retry count reach max!")
        }
    }

    /**
     * Accepting is skipped in three cases: while the QR code shows, while a previous accept job is
     * still active, or when Bluetooth is off. Whether a given remote may connect is decided per
     * remote by GetConnectionInitiatedCoroutine.
     */
    @Synchronized
    internal fun acceptSenselessConnection() {
        // Checking in this order means the QR gate and the running job are tested before a
        // Bluetooth adapter is built.
        if (qrCodeState.isPassed) {
            Logger.i(TAG, "acceptSenselessConnection, qr code state is true, return")
            return
        }
        val job = acceptJob
        if (job != null && job.isActive) {
            Logger.i(TAG, "acceptSenselessConnection, accept job is active, return")
            return
        }
        // The local lazy delegate resolves the loader anew on each call to this method.
        val bluetoothService: BluetoothBuilder by lazy(BluetoothAdapterFactoryLoader)
        if (!bluetoothService.buildBluetoothAdapter().isEnabled()) {
            Logger.i("PreconditionsForAdvertise", "Bluetooth off, return.")
            Logger.i(TAG, "acceptSenselessConnection, bluetooth off, return")
            return
        }
        Logger.i(TAG, "start accept senseless connect.")
        // Invoked once for each remote through sendFunction, which decides whether that remote
        // proceeds.
        val connectionInitiated = GetConnectionInitiatedCoroutine(this)
        // No device id is given, since the accept side waits for any remote in the ACCEPTED role.
        val parameter = ConnectionOptions2(
            agentClient = connectionParams,
            openConnectionMode = OpenConnectionMode.CONNECT_CHANNEL_ONLY,
            initiateConnectorType = ChannelType.GATT,
            connectorType = ChannelType.SPP_INSECURE,
            sendFunction = { remote -> connectionInitiated(remote) },
            role = ConnectionState.ACCEPTED,
            activeTrigger = 0
        )
        // The assignment happens under the same lock as the isActive check, so two concurrent
        // calls cannot both launch an accept.
        acceptJob = scope.launch {
            SenselessAcceptCoroutine(this@SenselessNetworkingImpl, parameter).accept(this)
        }
    }

    private fun autoConnectIfNeeded() {
        val settings: SystemSettingsReader by lazy(SystemUserStoreResolver)
        val bluetoothService: BluetoothBuilder by lazy(BluetoothAdapterFactoryLoader)
        // Auto-connect needs three things: the system user, Bluetooth enabled, and the
        // auto-connect setting explicitly true. A failed or null setting result counts as disabled.
        if (settings.isSystemUserEnabled().getOrNull() == true && bluetoothService.buildBluetoothAdapter().isEnabled()) {
            if (autoConnectSettings.asSerializable().getOrNull() == true) {
                // Runs in the scope, off the caller's thread.
                scope.launch {
                    updateActionAfterConnectionChanged()
                }
            }
        }
    }

    /**
     * Decides discovery and advertising separately: DeviceTypeLimitPrecondition governs discovery
     * and ConnectedPeerAdvertisePrecondition governs advertising. For example, if discovery is
     * allowed and one connection exists, discovery starts and the connected time is updated. A
     * refusal stops discovery and the screen-off scan.
     */
    internal fun updateActionAfterConnectionChanged() {
        Logger.d(TAG, "updateActionAfterConnectionChanged")
        if (DeviceTypeLimitPrecondition(
                preconditions.deviceType,
                connectionManager.value,
                "ConditionForAfterConnection"
            ).isAllowed()
        ) {
            startSenselessDiscovery()
            if (connectionManager.value.findConnections().isNotEmpty()) {
                prileTorHandler.updateConnectedTime()
            }
        } else {
            stopSenselessDiscovery()
            prileTorHandler.stopScreenOffScan()
        }
        if (ConnectedPeerAdvertisePrecondition(
                preconditions.deviceType,
                connectionManager.value,
                "ConditionForAfterConnection"
            ).isAllowed()
        ) {
            // Advertising is not restarted while it already runs. prepareStartAdv is called only
            // when a start follows.
            if (!advertising) {
                prileTorHandler.prepareStartAdv()
                startSenselessAdv("updateActionAfterConnectionChanged")
            }
        } else {
            stopSenselessAdv()
        }
    }

    /**
     * Market mode turned on or off: every connection is closed first.
     */
    override fun onModeSwitched() {
        closeAllConnection()
    }

    /**
     * The market contrast code changed: advertising restarts with it.
     */
    override fun onContrastCodeChanged() {
        startSenselessAdv("market mode change")
    }

    /**
     * Market mode refreshed: the advertisement is stopped before the new code restarts it.
     */
    override fun onModeRefreshed() {
        stopSenselessAdv()
    }

    /**
     * In market mode advertising restarts whenever a same-account link comes or the last link
     * goes.
     */
    internal fun checkPrileTorAndStart() {
        // The screen-state lazy is cast to SystemSettingsReader, which throws ClassCastException
        // if it is another type. Only the system user restarts advertising.
        if ((preconditions.screenStateLazy.value as SystemSettingsReader).isSystemUser()) {
            startSenselessAdv("market mode check")
        }
    }

    @OptIn(ExperimentalStdlibApi::class)
    fun startSenselessAdv(description: String) {
        Logger.d(TAG, "startSenselessAdv,description:".plus(description))

        // This gate is tested before any precondition is built, and a pass stops advertising right
        // here.
        if (preconditions.callback.isPassed) {
            Logger.i("PreconditionsForAdvertise", "qrCode is showing, reject adv.")
            return
        }

        val advertiseConditions = listOf(
            DelegatingPrecondition(ConnectionPrecondition2("PreconditionsForAdvertise")),
            DelegatingPrecondition(ConnectionPrecondition("PreconditionsForAdvertise", 0)),
            DelegatingPrecondition(AdvertisePrecondition("PreconditionsForAdvertise")),
            DelegatingPrecondition(AdvertisePrecondition()),
            DelegatingPrecondition(
                ConnectedPeerAdvertisePrecondition(
                    preconditions.deviceType,
                    connectionManager.value,
                    "PreconditionsForAdvertise"
                )
            )
        )
        // all stops at the first precondition that refuses, so later ones are not evaluated.
        if (!advertiseConditions.all { it.inner.isAllowed() }) {
            return
        }

        Logger.d(TAG, "startSenselessAdv, isAdvFreqLimited:$advFreqLimited , isAdverting:$advertising")
        scope.launch {
            // Checked before the flag is set, so a refusal leaves advertising unchanged.
            if (!prileTorHandler.canStartAdv()) {
                return@launch
            }
            // Set before the parameters are built, so a concurrent
            // updateActionAfterConnectionChanged sees it and does not start a second attempt.
            // Every failure path below clears it.
            advertising = true
            // A snapshot, so the mode uses one value even if the field changes during the build.
            val freqLimited = advFreqLimited
            val senselessParam: SenselessAdvParam? = try {
                // The flag stays 1 when the read fails or yields false, and becomes 0 only when
                // the read succeeds with true.
                var autoConnectFlag = AutoConnectFlag(1.toByte())
                if (connectionStatus.asSerializable().isSuccess) {
                    if (connectionStatus.asSerializable().getOrNull() == true) {
                        autoConnectFlag = AutoConnectFlag(0.toByte())
                    }
                }
                val defaultAccountFlag = AccountFlag(1.toByte())
                // The value is 0 when logged in, otherwise 1.
                val accountFlag =
                    if (accountProvider.isLoggedIn) AccountFlag(0.toByte()) else defaultAccountFlag
                val modelId = localModelProvider.manager?.secondaryKeys
                // Without a model id nothing is advertised and the flag is cleared.
                if (modelId == null) {
                    Logger.e(TAG, "getLocalModelId failed!")
                    advertising = false
                    null
                } else {
                    val accountHash = accountProvider.accountHash
                    // Only the first 3 bytes go into the digest. For example, a 32-byte hash gives
                    // bytes 0 to 2, while a 2-byte or null hash stops the attempt.
                    if (accountHash != null && accountHash.size >= 3) {
                        // No rfcomm port is advertised: the extra byte stays 0.
                        val rfcommPort = 0
                        val digestBytes = accountHash.copyOfRange(0, 3)
                        if (digestBytes.size != 3) {
                            throw ServiceException(
                                ErrorCode.INTERNAL_ERROR,
                                "Invalid senseless account digest error. " + digestBytes.toHexString()
                            )
                        }
                        val accountDigest = AccountDigest(digestBytes)
                        Logger.d(
                            TAG,
                            "buildSenselessAdvParam senselessAccountDigest= " + Masker.mask(accountDigest.toString()) +
                                ", senselessAccountFlag= " + accountFlag + ", auto connect switch: " +
                                autoConnectFlag.getByteValue().toInt()
                        )
                        // The account version is 0 when there is no account client.
                        val accountType = AccountTypeCode(accountProvider.versionCode.toByte())
                        // Only the first byte of the local device id is advertised. An empty id
                        // throws here, and the catch below turns that into no advertising.
                        val capabilityFlag = DeviceCapabilityFlag(localModelProvider.idBytes[0])
                        SenselessAdvParam(
                            autoConnectFlag,
                            accountFlag,
                            accountType,
                            accountDigest,
                            capabilityFlag,
                            prileTorHandler.getAdvIntervalMs(),
                            prileTorHandler.getAdvMode(freqLimited),
                            modelId,
                            deviceType,
                            rfcommPort
                        )
                    } else {
                        Logger.e(TAG, "buildSenselessAdvParam fail, accountHash length is less than 3 or null.")
                        advertising = false
                        null
                    }
                }
            } catch (e: Exception) {
                Logger.e(TAG, "buildSenselessAdvParam error, e= " + e.message)
                advertising = false
                null
            }
            if (senselessParam == null) {
                return@launch
            }

            // Accepting starts only after the parameters are built, and before the advertisement
            // goes out.
            acceptSenselessConnection()

            val advertiseData = DeviceAdvertiseOptions(senselessParam)
            // The call returns a Result. On success the market mode handler is notified, and on
            // failure the flag is cleared and the message is logged.
            startAdvertising(advertiser, advertiseData, object : AdvertiseCallback {
                override fun onStarted() {}

                // The advertisement ended, on its timeout or a stop.
                override fun onStopped() {
                    advertising = false
                }
            })
                .onSuccess {
                    prileTorHandler.onAdvSuccess()
                }
                .onFailure { error ->
                    advertising = false
                    Logger.e(TAG, "startSenselessAdv fail, msg= " + error.message)
                }
        }
    }

    /**
     * Calling this a second time before a stop does nothing.
     */
    fun startSenselessDiscovery() {
        if (discoveryStarted) {
            return
        }

        discoveryStarted = true
        Logger.d(TAG, "startSenselessDiscovery.")
        // SenselessDiscoveryListener opens a connection for each discovered device that passes.
        subscriptionManager.addAgent(AgentClientUtils.toKey(discoveryParams), SenselessDiscoveryListener(this))
    }

    fun stopSenselessAdv() {
        Logger.d(TAG, "stopSenselessAdv.")
        // The flag is cleared before the stop call, whatever the stop's result.
        advertising = false
        stopAdvertising(advertiser).onFailure {
            Logger.e(TAG, "stopSenselessAdv fail, msg= " + it.message)
        }
    }

    fun stopSenselessDiscovery() {
        Logger.d(TAG, "stopSenselessDiscovery.")
        // The flag is cleared and the listener is removed even when discovery was not started.
        discoveryStarted = false
        subscriptionManager.removeDevice(AgentClientUtils.toKey(discoveryParams))
    }

    /**
     * Both senseless agents, the opening and the accepting one, are disconnected in the scope,
     * and the wait list is cleared without waiting for those closes.
     */
    fun closeAllConnection() {
        Logger.i(TAG, "turn off or turn on market mode")
        val agents = listOf(discoveryParams, connectionParams)
        scope.launch {
            for (agent in agents) {
                connectionManager.value.disconnectAgent(agent, false)
            }
        }

        // Runs synchronously, so the record is cleared before the launched disconnects finish.
        connectionRecord.value.clear()
    }

    companion object {
        private const val TAG = "SenselessNetworkingImpl"
    }
}
