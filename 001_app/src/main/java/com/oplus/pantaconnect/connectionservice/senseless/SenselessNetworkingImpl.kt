package com.oplus.pantaconnect.connectionservice.senseless

import account.AccountProvider
import addressutil.AddressBytes
import addressutil.AddressKeys
import advertise.AccountDigest
import advertise.AccountFlag
import app.connection4.AccountType
import advertise.AdvertiseData
import advertise.AutoConnectFlag
import advertise.DeviceCapabilityFlag
import advertise.SenselessAdvParam
import advertise.SenselessAdvertiseData
import advertiserfactory.AdvertiserFactory
import advplanning.AdvPlanner
import advplanning.startAdvertising
import advplanning.stopAdvertising
import android.os.Bundle
import connection.ConnectionStatus
import bluetooth.BluetoothService
import connection.connector.ConnectorType as ChannelType
import com.oplus.pantaconnect.agents.OpenConnectionMode
import com.oplus.pantaconnect.connection.ConnectionManager
import com.oplus.peldato.connectionservice.DisplayDevice
import conditions.AccountCondition
import conditions.AdvertiseCondition
import conditions.ConditionEntry
import conditions.DiscoveryCondition
import conditions.MarketModeStartListener
import conditions.MarketModeState
import conditions.MarketModeStopListener
import conditions.PermissionCondition
import conditions.QrCodeState
import conditions.SenselessPreconditions
import conditions.StateCondition
import connectionapi.ConnectException
import connectionapi.ConnectOrder
import connectionapi.ConnectResult
import connectionapi.ConnectionParams
import connection.ConnectionStatus as ConnectionState
import connectionapi.OpenConnectionParameter
import connectionapi.advertiseConfig
import connectionapi.serviceId
import coroutine.JobFactory
import eventbus.EventBus
import events.Event
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import localdevice.LocalModelProvider
import app.di3.ServiceContainer as ServiceLocator
import log.Logger
import priletor.PrileTorCallback
import priletor.PrileTorClosedListener
import app.priletor.PrileTorController
import priletor.PrileTorOpenedListener
import priletor.PrileTorSettingListener
import mask.Masker
import pairing.PairConflictException
import protocol.AdvertisePlan
import protocol.Advertiser
import app.contract.DeviceType2 as DeviceType
import app.contract.ErrorCode2 as ErrorCode
import protocol.Medium
import protocol.ProtocolException
import relation.DeviceRelation
import di.definition.DefinitionException as ResolveException
import restriction.AdvRestriction
import rfcomm.ChannelConfigProvider
import scanner.BleScanner
import senselesscore.ConnectionCache
import senselesscore.FeatureSwitch
import senselesscore.PrileTorControllerImpl
import senselesscore.PrileTorHandler
import senselesscore.SenselessDelegate
import senselesscore.SenselessFeatureSwitch
import senselesscore.SenselessHandler
import senselesscore.SenselessNetworking
import com.oplus.pantaconnect.connectionservice.senseless.SenselessScheduleImpl
import settings.AutoConnectSettings
import settings.ConnectionRecord
import settings.SkipPairSettings
import skippair.SkipPairChecker
import subscription.SubscriptionManager
import tracker.FeatureHelper
import trigger.ConnectTrigger

class SenselessNetworkingImpl : SenselessNetworking, PrileTorCallback {

    internal val scope: CoroutineScope = CoroutineScope(JobFactory.create() + Dispatchers.Default)
    private val subscriptionManager: SubscriptionManager = SubscriptionManager.getInstance()
    internal val prileTorHandler: PrileTorHandler = PrileTorControllerImpl()
    private val featureSwitch: FeatureSwitch = SenselessFeatureSwitch()
    private val senselessDelegate: SenselessHandler = SenselessDelegate()
    private val featureHelper: FeatureHelper = FeatureHelper.instance

    private val advPlanner: AdvPlanner by lazy {
        ServiceLocator.container.resolver.resolve(AdvPlanner::class.java)
            ?: throw ResolveException("can not resolve class: ".plus(AdvPlanner::class.java.name))
    }
    private val localModelProvider: LocalModelProvider by lazy {
        ServiceLocator.container.resolver.resolve(LocalModelProvider::class.java)
            ?: throw ResolveException("can not resolve class: ".plus(LocalModelProvider::class.java.name))
    }
    private val accountProvider: AccountProvider by lazy {
        ServiceLocator.container.resolver.resolve(AccountProvider::class.java)
            ?: throw ResolveException("can not resolve class: ".plus(AccountProvider::class.java.name))
    }
    private val connectionStatus: ConnectionStatus by lazy {
        ServiceLocator.container.resolver.resolve(ConnectionStatus::class.java)
            ?: throw ResolveException("can not resolve class: ".plus(ConnectionStatus::class.java.name))
    }
    internal val connectionManager: ConnectionManager by lazy {
        ServiceLocator.container.resolver.resolve(ConnectionManager::class.java)
            ?: throw ResolveException("can not resolve class: ".plus(ConnectionManager::class.java.name))
    }
    val connectionRecord: ConnectionRecord by lazy {
        ServiceLocator.container.resolver.resolve(ConnectionRecord::class.java)
            ?: throw ResolveException("can not resolve class: ".plus(ConnectionRecord::class.java.name))
    }

    /**
     * Property initializers run in declaration order. This line resolves localModelProvider during
     * construction, so constructing the class throws ResolveException if the provider is not
     * registered. The advertiser below likewise forces connectionParams to resolve.
     */
    internal val deviceType: DeviceType = localModelProvider.getLocalDevice().getDeviceType()
    /**
     * A QR code state change restarts advertising, while a market mode stop stops it.
     */
    private val qrCodeState = QrCodeState { restartAdvertising() }
    private val prileTorState = MarketModeState { onStopAdvertising() }
    internal val preconditions = SenselessPreconditions(deviceType, qrCodeState)
    private val schedule = SenselessScheduleImpl(
        { autoConnectIfNeeded() },
        { updateActionAfterConnectionChanged() },
        prileTorHandler
    )

    private val discoveryParams: ConnectionParams by lazy {
        ServiceLocator.container.resolver.resolve(ConnectionParams::class.java)
            ?: throw ResolveException("can not resolve class: ".plus(ConnectionParams::class.java.name))
    }
    val connectionParams: ConnectionParams by lazy {
        ServiceLocator.container.resolver.resolve(ConnectionParams::class.java)
            ?: throw ResolveException("can not resolve class: ".plus(ConnectionParams::class.java.name))
    }
    private val advertiser: Advertiser = AdvertiserFactory.create(connectionParams.advertiseConfig())
    private val eventSubscriber: EventBus by lazy {
        ServiceLocator.container.resolver.resolve(EventBus::class.java)
            ?: throw ResolveException("can not resolve class: ".plus(EventBus::class.java.name))
    }
    private val autoConnectSettings: AutoConnectSettings by lazy {
        ServiceLocator.container.resolver.resolve(AutoConnectSettings::class.java)
            ?: throw ResolveException("can not resolve class: ".plus(AutoConnectSettings::class.java.name))
    }
    private val connectionCache = ConnectionCache()

    @Volatile
    private var discoveryStarted = false

    @Volatile
    internal var advertising = false

    @Volatile
    private var pairConflictRefused = false

    @Volatile
    private var authRetryExhausted = false

    @Volatile
    internal var advFreqLimited = false

    @Volatile
    private var initialized = false

    @Volatile
    private var connectDeferred: Deferred<Result<ConnectResult>>? = null

    @Volatile
    private var pcConnectDeferred: Deferred<Result<ConnectResult>>? = null

    internal var acceptJob: Job? = null

    /**
     * The observer is registered before the support check, so a feature switch update can still
     * initialize later even when the feature starts out unsupported. Every supported update
     * re-runs startSenselessAdv, even if already initialized.
     */
    override fun onCreate() {
        featureSwitch.observe {
            if (featureSwitch.isSupported()) {
                if (!initialized) {
                    Logger.d(TAG, "receiver rus update, init senseless networking")
                    initSenselessNetworking()
                    startSenselessDiscovery()
                }
                startSenselessAdv("receiver rus update")
            } else if (initialized) {
                Logger.d(TAG, "receiver rus update, release senseless networking")
                initialized = false
                schedule.release()
                advPlanner.scheduleService?.removeSchedule(schedule)
                stopSenselessAdv()
                stopSenselessDiscovery()
            }
        }

        if (!featureSwitch.isSupported()) {
            Logger.w(TAG, "feature not support, not do init senseless networking.")
            return
        }
        Logger.d(TAG, "init senseless networking.")
        initSenselessNetworking()
    }

    fun initSenselessNetworking() {
        initialized = true
        schedule.init()
        advPlanner.scheduleService?.addSchedule(schedule)
        subscriptionManager.subscribe(connectionParams.serviceId()) {
            updateActionAfterConnectionChanged()
        }
        SenselessServiceBridge.getInstance().initialize()

        eventSubscriber.subscribe(Event.DiscoveryPaused) {
            stopSenselessDiscovery()
        }

        eventSubscriber.subscribe(Event.ConnectionChanged) {
            updateActionAfterConnectionChanged()
        }

        // compareAndSet(false, true) makes these subscriptions happen once across repeated init
        // calls. release flips the flag back with compareAndSet(true, false).
        if (prileTorState.registered.compareAndSet(false, true)) {
            prileTorState.eventBus.value.subscribe(Event.StateStarted, MarketModeStartListener(prileTorState))
            prileTorState.eventBus.value.subscribe(Event.StateStopped, MarketModeStopListener(prileTorState))
        }

        val bluetoothService: BluetoothService by lazy {
            ServiceLocator.container.resolver.resolve(BluetoothService::class.java)
                ?: throw ResolveException("can not resolve class: ".plus(BluetoothService::class.java.name))
        }
        bluetoothService.buildBluetoothAdapter().registerStateReceiver()

        val skipPairSettings: SkipPairSettings by lazy {
            ServiceLocator.container.resolver.resolve(SkipPairSettings::class.java)
                ?: throw ResolveException("can not resolve class: ".plus(SkipPairSettings::class.java.name))
        }
        val bleScanner: BleScanner by lazy {
            ServiceLocator.container.resolver.resolve(BleScanner::class.java)
                ?: throw ResolveException("can not resolve class: ".plus(BleScanner::class.java.name))
        }
        // Scanning starts only when the setting explicitly returns true. A failure or null result
        // counts as not allowed.
        if (skipPairSettings.isBleScanAllowed().getOrNull() == true) {
            bleScanner.start(null)
        }

        val prileTorController = PrileTorController.instance
        Logger.i("PrileTorController", "PrileTorController create.")
        val modeObserver = prileTorController.modeObserver
        if (modeObserver.registered.compareAndSet(false, true)) {
            modeObserver.eventBus.value.subscribe(Event.PrileTorOpened, PrileTorOpenedListener(modeObserver))
            modeObserver.eventBus.value.subscribe(Event.PrileTorClosed, PrileTorClosedListener(modeObserver))
        }
        val settingObserver = prileTorController.settingObserver
        if (settingObserver.registered.compareAndSet(false, true)) {
            settingObserver.eventBus.value.subscribe(
                Event.PrileTorSettingChanged,
                PrileTorSettingListener(settingObserver)
            )
        }
        // Market mode events are routed to restartAdvertising, onStopAdvertising and
        // closeAllConnection on this instance.
        PrileTorController.instance.callback = this@SenselessNetworkingImpl
    }

    override fun release() {
        Logger.d(TAG, "release senseless networking")
        featureSwitch.removeObserver()
        schedule.release()
        initialized = false
        stopSenselessAdv()
        stopSenselessDiscovery()
        subscriptionManager.unsubscribe(connectionParams.serviceId())
        // Cancelling the scope's job is final. Coroutines launched on this scope afterwards start
        // already cancelled, including any started by a later initSenselessNetworking call.
        scope.coroutineContext.cancel()
        eventSubscriber.unsubscribe(Event.DiscoveryPaused)
        eventSubscriber.unsubscribe(Event.ConnectionChanged)
        if (prileTorState.registered.compareAndSet(true, false)) {
            prileTorState.eventBus.value.unsubscribe(Event.StateReset)
            prileTorState.eventBus.value.unsubscribe(Event.StateStarted)
        }
        val prileTorController = PrileTorController.instance
        Logger.i("PrileTorController", "PrileTorController release.")
        val modeObserver = prileTorController.modeObserver
        if (modeObserver.registered.compareAndSet(true, false)) {
            modeObserver.eventBus.value.unsubscribe(Event.PrileTorOpened)
            modeObserver.eventBus.value.unsubscribe(Event.PrileTorClosed)
        }
        val settingObserver = prileTorController.settingObserver
        if (settingObserver.registered.compareAndSet(true, false)) {
            settingObserver.eventBus.value.unsubscribe(Event.PrileTorSettingChanged)
        }
    }

    /**
     * compareAndSet(!showing, showing) fires the listener only on a real change, so repeated calls
     * with the same value are ignored. The listener restarts advertising, and startSenselessAdv
     * itself rejects while the code is showing.
     */
    override fun updateQrCodeState(showing: Boolean) {
        val state = qrCodeState.state
        if (state.compareAndSet(!showing, showing)) {
            qrCodeState.listener.invoke(state.get())
        }
    }

    suspend fun canSkipCaltaVo(device: DisplayDevice): Boolean {
        Logger.d(TAG, "check can Skip $device")
        val skipPairChecker: SkipPairChecker by lazy {
            ServiceLocator.container.resolver.resolve(SkipPairChecker::class.java)
                ?: throw ResolveException("can not resolve class: ".plus(SkipPairChecker::class.java.name))
        }
        // Without a cached entry there is no peerIdHash for the checker to verify, so pairing
        // cannot be skipped.
        val cachedDevice = connectionCache.get(device.address)
        if (cachedDevice == null) {
            Logger.i(TAG, "cannot skipPair for " + Masker.mask(device.deviceName))
            return false
        }

        var satisfySkipPair = true
        // Skipping requires all of the following: same account, a bindState of 0, one of the two
        // allowed device types, and the checker's approval.
        if (device.relation != DeviceRelation.SAME_ACCOUNT || device.bindState.getValue() != 0) {
            satisfySkipPair = false
        } else {
            // only the device types at these two enum positions may skip pairing
            val ordinal = device.deviceType.ordinal
            if (ordinal != 7 && ordinal != 8) {
                satisfySkipPair = false
            } else if (!skipPairChecker.canSkipPair(device.address, cachedDevice.peerIdHash)) {
                satisfySkipPair = false
            }
        }

        Logger.d(TAG, "satisfy skipPair for " + Masker.mask(device.deviceName))
        return satisfySkipPair
    }

    suspend fun openSenselessConnection(device: DisplayDevice) {
        Logger.i(TAG, "openSenselessConnection device:$device")
        // The connection runs in this class's scope, not the caller's, so cancelling the caller
        // does not stop it. Only the timeout path below cancels it explicitly.
        val job = scope.async {
            val cachedDevice = connectionCache.get(device.address)
            val parameter = OpenConnectionParameter(
                discoveryParams,
                device.address,
                device.deviceId,
                OpenConnectionMode.CONNECT_CHANNEL_ONLY,
                ConnectOrder.FIFO,
                ChannelType.GATT,
                ChannelType.SPP_INSECURE,
                null,
                null,
                ConnectionState.OPENED,
                ConnectTrigger(0),
                false,
                null,
                cachedDevice?.peerIdHash,
                device.ownerUuid,
                false,
                device.broadcastFlag,
                true
            )
            parameter.messageChannel = cachedDevice?.messageChannel
            connectionManager.openConnection(parameter)
        }

        // One slot holds PC attempts and one holds all other attempts. A newer attempt overwrites
        // the stored deferred without cancelling the older one.
        if (device.deviceType == DeviceType.PC) {
            pcConnectDeferred = job
        } else {
            connectDeferred = job
        }

        // Waits at most 60000 ms (60 s). withTimeoutOrNull returns null on timeout, and that null
        // triggers the cancel below. A failed Result is returned as is, without the logging done
        // in onSuccess.
        val result = withTimeoutOrNull(60000L) {
            val connResult = job.await()
            connResult.onSuccess { connection ->
                Logger.i(
                    TAG,
                    "senseless openConnection result, success?:" + connection.isSuccess() +
                        ", error=" + connection.error + ",remoteDevice:" + connection.remoteDevice
                )
                if (connection.error != null) {
                    handleConnectError(connection, device)
                } else {
                    val remoteDevice = connection.remoteDevice
                    if (remoteDevice != null) {
                        Logger.d(
                            TAG,
                            "connectionCache put " + Masker.maskAddress(remoteDevice.address) +
                                ", device:" + remoteDevice
                        )
                        // Caching the remote device lets later attempts reuse its peerIdHash and
                        // messageChannel, and lets canSkipCaltaVo pass its cache check.
                        connectionCache.put(AddressKeys.of(remoteDevice.address), remoteDevice)
                    }
                }
            }
            connResult
        }

        if (result == null) {
            job.cancel(null)
            Logger.e(TAG, "senseless openConnection result, success?:false, error=timeout! cancel deferred")
        }
    }

    private suspend fun handleConnectError(result: ConnectResult, device: DisplayDevice) {
        val error = result.error
        // A pair conflict opens a 10 s (10_000 ms) refusal window. Further conflicts inside the
        // window return early, so only one reset timer runs at a time.
        if (error is PairConflictException) {
            if (pairConflictRefused) {
                return
            }
            Logger.w(TAG, "handlePairConflict, refuse to do a senseless connection within 10 seconds.")
            pairConflictRefused = true
            scope.launch {
                delay(10_000L)
                pairConflictRefused = false
            }
            return
        }
        val connectException = error as? ConnectException ?: return
        Logger.d(TAG, "connect error. code " + connectException.code)
        val record = connectionRecord
        val addressBytes = AddressBytes.fromString(device.address)
        record.reportService?.reportConnectFailure(addressBytes, connectException.code)

        // only authentication failures are retried
        val code = connectException.code
        if (code != -1140 && code != -1102 && code != -2104) {
            return
        }
        // Nothing in this class clears authRetryExhausted once it is set, so at most one auth
        // retry happens for the lifetime of this instance.
        if (authRetryExhausted) {
            Logger.i(TAG, "auth failed but retry count reach max!")
            return
        }
        if (canSkipCaltaVo(device)) {
            Logger.d(TAG, "auth failed so retry connect again")
            // The cache entry is dropped before the retry, so the retry opens with a null
            // peerIdHash and a null messageChannel.
            connectionCache.remove(device.address)
            authRetryExhausted = true
            // This retry runs inside the caller's withTimeoutOrNull block, so the first attempt
            // and the retry share a single 60 s budget.
            openSenselessConnection(device)
        } else {
            Logger.i(TAG, "auth failed but retry count reach max!")
        }
    }

    /**
     * Accepting is skipped in three cases: while the QR code shows, while a previous accept job is
     * still active, or when Bluetooth is off. Whether a given remote may skip pairing is decided
     * per remote by canSkipCaltaVo.
     */
    private fun acceptSenselessConnection() {
        if (qrCodeState.state.get()) {
            Logger.i(TAG, "acceptSenselessConnection, qr code state is true, return")
            return
        }
        val job = acceptJob
        if (job != null && job.isActive) {
            Logger.i(TAG, "acceptSenselessConnection, accept job is active, return")
            return
        }
        val bluetoothService: BluetoothService by lazy {
            ServiceLocator.container.resolver.resolve(BluetoothService::class.java)
                ?: throw ResolveException("can not resolve class: ".plus(BluetoothService::class.java.name))
        }
        if (!bluetoothService.buildBluetoothAdapter().isEnabled()) {
            Logger.i("PreconditionsForAdvertise", "Bluetooth off, return.")
            Logger.i(TAG, "acceptSenselessConnection, bluetooth off, return")
            return
        }
        Logger.i(TAG, "start accept senseless connect.")
        val parameter = OpenConnectionParameter(
            connectionParams,
            null,
            null,
            OpenConnectionMode.CONNECT_CHANNEL_ONLY,
            null,
            ChannelType.GATT,
            ChannelType.SPP_INSECURE,
            { remote: DisplayDevice -> canSkipCaltaVo(remote) },
            null,
            ConnectionState.ACCEPTED,
            ConnectTrigger(0),
            false,
            null,
            null,
            false,
            false,
            0,
            false
        )
        acceptJob = scope.launch {
            connectionManager.openConnection(parameter)
        }
    }

    private fun autoConnectIfNeeded() {
        val settings: AutoConnectSettings by lazy {
            ServiceLocator.container.resolver.resolve(AutoConnectSettings::class.java)
                ?: throw ResolveException("can not resolve class: ".plus(AutoConnectSettings::class.java.name))
        }
        val bluetoothService: BluetoothService by lazy {
            ServiceLocator.container.resolver.resolve(BluetoothService::class.java)
                ?: throw ResolveException("can not resolve class: ".plus(BluetoothService::class.java.name))
        }
        // Auto-connect needs three things: no restriction, BLE enabled, and the auto-connect
        // setting explicitly true. A failed or null setting result counts as disabled.
        if (!settings.isRestricted() && bluetoothService.buildBluetoothAdapter().isLeEnabled()) {
            if (autoConnectSettings.isAutoConnectEnabled().getOrNull() == true) {
                scope.launch {
                    updateActionAfterConnectionChanged()
                }
            }
        }
    }

    /**
     * Discovery and advertising are decided independently from their own conditions. Advertising
     * is started only when not already advertising, but stopped whenever its condition fails.
     */
    private fun updateActionAfterConnectionChanged() {
        Logger.d(TAG, "updateActionAfterConnectionChanged")
        if (DiscoveryCondition(
                preconditions.deviceType,
                preconditions.getConnectionManager(),
                "ConditionForAfterConnection"
            ).isSatisfied()
        ) {
            startSenselessDiscovery()
            if (preconditions.hasConnectedDevice()) {
                prileTorHandler.onConnectionAvailable()
            }
        } else {
            stopSenselessDiscovery()
            prileTorHandler.onConnectionUnavailable()
        }
        if (AdvertiseCondition(
                preconditions.deviceType,
                preconditions.getConnectionManager(),
                "ConditionForAfterConnection"
            ).isSatisfied()
        ) {
            if (!advertising) {
                prileTorHandler.prepareAdvertise()
                startSenselessAdv("updateActionAfterConnectionChanged")
            }
        } else {
            stopSenselessAdv()
        }
    }

    override fun restartAdvertising() {
        startSenselessAdv("market mode change")
    }

    override fun onStopAdvertising() {
        stopSenselessAdv()
    }

    @OptIn(ExperimentalStdlibApi::class)
    fun startSenselessAdv(description: String) {
        Logger.d(TAG, "startSenselessAdv,description:".plus(description))

        // The QR code check runs before any other condition, so nothing else is evaluated while
        // the code is showing.
        if (preconditions.qrCodeState.isShowing()) {
            Logger.i("PreconditionsForAdvertise", "qrCode is showing, reject adv.")
            return
        }

        val advertiseConditions = listOf(
            ConditionEntry(StateCondition()),
            ConditionEntry(AccountCondition()),
            ConditionEntry(PermissionCondition("PreconditionsForAdvertise")),
            ConditionEntry(StateCondition(0)),
            ConditionEntry(
                AdvertiseCondition(
                    preconditions.deviceType,
                    preconditions.getConnectionManager(),
                    "PreconditionsForAdvertise"
                )
            )
        )
        // all stops at the first unsatisfied condition, so the conditions are checked in the order
        // listed.
        if (!advertiseConditions.all { it.condition.isSatisfied() }) {
            return
        }

        Logger.d(TAG, "startSenselessAdv, isAdvFreqLimited:$advFreqLimited , isAdverting:$advertising")
        scope.launch {
            if (AdvRestriction.isRestricted()) {
                return@launch
            }
            // The flag is set before the parameters are built. Every path that produces no
            // advertisement sets it back to false.
            advertising = true
            val freqLimited = advFreqLimited
            val senselessParam: SenselessAdvParam? = try {
                // These flags use 0 for enabled or has-account and 1 otherwise. The auto-connect
                // flag becomes 0 only when the status query succeeds and returns true.
                var autoConnectFlag = AutoConnectFlag(1.toByte())
                if (connectionStatus.isAutoConnectEnabled().isSuccess) {
                    if (connectionStatus.isAutoConnectEnabled().getOrNull() == true) {
                        autoConnectFlag = AutoConnectFlag(0.toByte())
                    }
                }
                val defaultAccountFlag = AccountFlag(1.toByte())
                val accountFlag =
                    if (accountProvider.hasAccount()) AccountFlag(0.toByte()) else defaultAccountFlag
                val modelId = localModelProvider.deviceService?.getModelId()
                if (modelId == null) {
                    Logger.e(TAG, "getLocalModelId failed!")
                    advertising = false
                    null
                } else {
                    val accountHash = accountProvider.getAccountHash()
                    // The digest is the first 3 bytes of the account hash; for example, a 32-byte
                    // hash contributes bytes 0, 1 and 2. A null hash or one shorter than 3 bytes
                    // means no advertising.
                    if (accountHash != null && accountHash.size >= 3) {
                        val channelConfigProvider: ChannelConfigProvider by lazy {
                            ServiceLocator.container.resolver.resolve(ChannelConfigProvider::class.java)
                                ?: throw ResolveException(
                                    "can not resolve class: ".plus(ChannelConfigProvider::class.java.name)
                                )
                        }
                        // The port defaults to 0 when there is no config service or the extras
                        // have no rfcommPort key.
                        val rfcommPort = (channelConfigProvider.configService?.getExtras() ?: Bundle())
                            .getInt("rfcommPort", 0)
                        val digestBytes = accountHash.copyOfRange(0, 3)
                        if (digestBytes.size != 3) {
                            throw ProtocolException(
                                ErrorCode.INTERNAL_ERROR,
                                "Invalid senseless account digest error. " + digestBytes.toHexString()
                            )
                        }
                        val accountDigest = AccountDigest(digestBytes)
                        Logger.d(
                            TAG,
                            "buildSenselessAdvParam senselessAccountDigest= " + Masker.mask(accountDigest.toString()) +
                                ", senselessAccountFlag= " + accountFlag + ", auto connect switch: " +
                                autoConnectFlag.getValue().toInt()
                        )
                        // The account type falls back to 0 when there is no account info.
                        val accountType = AccountType(accountProvider.accountInfo?.getAccountType() ?: 0.toByte())
                        // Only the first capability byte is advertised. An empty array throws
                        // here, and the catch below turns that into no advertising.
                        val capabilityFlag = DeviceCapabilityFlag(localModelProvider.getCapabilities()[0])
                        SenselessAdvParam(
                            autoConnectFlag,
                            accountFlag,
                            accountType,
                            accountDigest,
                            capabilityFlag,
                            prileTorHandler.getAdvertiseTime(),
                            prileTorHandler.buildCapability(freqLimited),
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

            // Accepting starts only after the parameters were built successfully, and before
            // advertising begins.
            acceptSenselessConnection()

            val advertiseData: AdvertiseData = SenselessAdvertiseData(senselessParam)
            advertiseData.setPlan(AdvertisePlan(Medium.BLE))
            startAdvertising(advertiser, advertiseData, null)
                .onSuccess {
                    prileTorHandler.onAdvertiseStarted()
                }
                .onFailure { error ->
                    advertising = false
                    Logger.e(TAG, "startSenselessAdv fail, msg= " + error.message)
                }
        }
    }

    /**
     * The discoveryStarted guard keeps a single subscription. Each discovered device gets its own
     * coroutine and its own connection attempt.
     */
    fun startSenselessDiscovery() {
        if (discoveryStarted) {
            return
        }

        discoveryStarted = true
        Logger.d(TAG, "startSenselessDiscovery.")
        subscriptionManager.subscribe(discoveryParams.serviceId()) { device: DisplayDevice ->
            scope.launch {
                openSenselessConnection(device)
            }
        }
    }

    /**
     * The flag is cleared even when stopping fails; the failure is only logged.
     */
    fun stopSenselessAdv() {
        Logger.d(TAG, "stopSenselessAdv.")
        advertising = false
        stopAdvertising(advertiser).onFailure {
            Logger.e(TAG, "stopSenselessAdv fail, msg= " + it.message)
        }
    }

    fun stopSenselessDiscovery() {
        Logger.d(TAG, "stopSenselessDiscovery.")
        discoveryStarted = false
        subscriptionManager.unsubscribe(discoveryParams.serviceId())
    }

    /**
     * The device list is taken before launching. Connections are then closed one by one in the
     * scope, and the report is sent without waiting for those closes.
     */
    override fun closeAllConnection() {
        Logger.i(TAG, "turn off or turn on market mode")
        val devices = SubscriptionManager.getInstance().getConnectedDevices(emptyList())
        scope.launch {
            for (device in devices) {
                connectionManager.closeConnection(ap.d_2.a(device.address), null)
            }
        }

        connectionRecord.reportService?.reportPrileTorChanged()
    }

    companion object {
        private const val TAG = "SenselessNetworkingImpl"
    }
}
