/*
 * Coordinates BLE discovery by passing scan requests through an ordered list of scan modules and
 * then into a scan state machine. Start paths (client requests, automatic restarts, service
 * discovery) all reach startDiscoveryInternal, which asks each module to filter the request, then
 * to adjust it, and only then sends a discovery event. Stop paths remove the client from
 * activeClients and ask each module to accept the stop before a stop event is sent. Most state
 * checks read the "ble_scan_state" entry of the machine's dump. create must run to subscribe the
 * system-state observers and attach the state listener, and release undoes those subscriptions.
 */
package app.ble.scan

import android.bluetooth.le.ScanFilter
import animation.keyframe.DiscoveryScanRequest
import app.ancs.BoundIPhoneRepository
import ble.scan.machine.BleScanStateMachine
import ble.scan.machine.DiscoveryRequestEvent
import ble.scan.machine.EventType
import ble.scan.machine.PauseRequestEvent
import ble.scan.machine.PlainStateMachineEvent
import ble.scan.machine.ScanDispatcher
import ble.scan.machine.StopDiscoveryRequestEvent
import app.ble3.BleEnvironment
import app.bluetooth.beacon.ScanStateListener
import app.common.CommonHelper
import app.connection4.DisplayDeviceManager
import encoding.DiscoveryLog
import app.listener2.DeviceDiscoveryOptions
import app.listener2.DiscoveryOptions2
import app.log5.DiscLog
import app.mapping.AppUtils
import app.codec.CommonUtils as P2pCommonUtils
import pair.persistence.PairedDevices
import app.scan.filter.ScanAutomaticFilter
import app.scan.filter.ScanControllerLookupAlt
import app.scan.filter.ScanFilterStage
import app.scan.filter.ScanLazyHolder
import app.scan.filter.ScanSessionController
import app.contract.ScanFilterType
import app.ble.scan.ScanFilters.knownFilters
import app.ble.scan.ScanFilters.getSenselessFilters as senselessFilters
import app.ble.scan.ScanFilters.getOphoneScreenOffFilters as ophoneScreenOffFilters
import app.ble.scan.ScanFilters.getSenselessRequest as senselessRequest
import app.ble.scan.ScanRequestFactory.restartRequest
import app.service.api.ServiceDispatcher
import app.service.api.StateStore
import com.oplus.pantaconnect.discovery.fusionprovider.FusionProvider
import database.BleScanScheduler
import utils.CommonUtils.isDeviceOnline
import di.definition.DefinitionException
import app.di3.ServiceContainer as ServiceLocator
import kotlinx.coroutines.runBlocking
import app.contract.DeviceType2
import app.contract.DiscoveryClient
import app.contract.DiscoveryStrategy2
import app.contract.ErrorCode2
import app.contract.ServiceException
import peldato.config.SystemSettingsReader
import quickconnect2.BondAddedListener
import quickconnect2.BondRemovedListener
import quickconnect2.DeviceStateOffListener
import quickconnect2.DeviceStateOnListener
import quickconnect2.LinkConnectedListener
import quickconnect2.LinkDisconnectedListener
import quickconnect2.PairStateListener
import quickconnect2.PowerSaveOffListener
import quickconnect2.PowerSaveOnListener
import app.discovery.core.DiscoveryState as AncsStatusRegistry
import screen.ScreenStateKind
import sysevent.SysEventTopic
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap

/**
 * BLE discovery service that drives the BLE scan state machine and its scan modules.
 */
public class BleDiscover(
    bleEnvironment: BleEnvironment,
    scanDispatcher: ScanDispatcher,
    serviceConfig: FusionProvider
) : ServiceDispatcher,ScanSessionController,StateStore {

    /**
     * Only stored here, by registerObserver; a second registration replaces the first.
     */
    internal var scanResultListener: ScanStateListener? = null

    /**
     * Every start, stop, pause and resume event goes through trigger on this machine, and its
     * dumpState map supplies the state names tested below ("PARK", "ACTIVE", "INACTIVE").
     */
    private val scanController: BleScanStateMachine =
        BleScanStateMachine(
            environment = bleEnvironment,
            scanDispatcher = scanDispatcher
        )

    /**
     * Monitor that triggers scanning when the system has any state change.
     */
    private val observerHub: ScanAutomaticFilter = ScanAutomaticFilter()

    /**
     * List of scanner modules
     */
    internal val discoveryModules: MutableList<ScanFilterStage> = ArrayList()

    /**
     * Active scan requests by client
     */
    private val activeClients: ConcurrentHashMap<DiscoveryClient, ClientRequest> = ConcurrentHashMap()

    /**
     * Holds a back reference to this object; it is attached to the state machine only at the end
     * of create, so it receives no callbacks before create has run.
     */
    private val scanCallback: StateChangeHandler = StateChangeHandler(discover = this)

    /**
     * Resolved the first time restartDiscovery reads it; the senseless filters are added only when
     * its asSerializable result holds true.
     */
    private val settingsLazy: Lazy<app.flag.FlagHolder> = lazy(app.observer.ResolveSenselessSwitchService)

    /**
     * The observer hub is added here, so it is always the first module, and registerModule appends
     * after it. Order matters because the filter, adjust and stop loops end at the first failing
     * module.
     */
    init {
        DiscoveryLog.logVerboseTagged(TAG, "BleDiscover init")
        // Register the observer hub as a scan module
        discoveryModules.add(observerHub)
        // Assigns a shared config on the imported utility, so each new instance overwrites the
        // value set by an earlier one.
        P2pCommonUtils.config = serviceConfig

    }

    /**
     * NO_ERROR passes the error check in restartDiscovery, so this always goes on to rebuild the
     * scan request.
     */
    override fun reset() {
        restartDiscovery(ErrorCode2.NO_ERROR, "restartBleScan")
    }

    /**
     * The client is removed from activeClients before the stop is attempted, so it stays removed
     * even if a module rejects the stop; an unknown client does nothing.
     */
    override fun onScanFailed(client:DiscoveryClient) {
        DiscLog.logErrorWithTag(TAG, "stopAutoDiscovery")
        val request: ClientRequest? = activeClients.remove(client)
        if (request != null) {
            stopDiscoveryInternal(request = request)
        }
    }

    /**
     * Stops a fresh automatic-client request that is not taken from activeClients. Because its
     * client id is TYPE_AUTO, stopDiscoveryInternal also restarts discovery when the machine was
     * INACTIVE before the stop.
     */
    override fun onScanStarted(description: String) {
        DiscLog.logErrorWithTag(TAG, "forceStopDiscovery desc=$description")
        val request = ClientRequest(
            client = DiscoveryClient(TYPE_AUTO),
            request = restartRequest()
        )
        stopDiscoveryInternal(request = request)
    }

    /**
     * The delegate is assigned before any monitoring starts and before startAutoDiscovery runs at
     * the end of this method.
     */
    override fun create() {
        // Start the system state observers that trigger rescans.
        observerHub.scanDelegate = this
        observerHub.ancsRules.startMonitoring()
        observerHub.connectionRules.startMonitoring()
        observerHub.screenRules.startMonitoring()
        val bondRules = observerHub.bondRules
        // compareAndSet(false, true) subscribes each rule set at most once until release sets its
        // flag back to false, so calling create twice adds no duplicate listeners for these five
        // rule sets.
        if (bondRules.monitoring.compareAndSet(false, true)) {
            bondRules.eventBus.subscribe(SysEventTopic.BondAdded, BondAddedListener(bondRules))
            bondRules.eventBus.subscribe(SysEventTopic.BondRemoved, BondRemovedListener(bondRules))
        }
        val pairRules = observerHub.pairRules
        if (pairRules.monitoring.compareAndSet(false, true)) {
            pairRules.eventBus.subscribe(SysEventTopic.PairStateChanged, PairStateListener(pairRules))
        }
        val stateRules = observerHub.stateRules
        if (stateRules.monitoring.compareAndSet(false, true)) {
            stateRules.eventBus.subscribe(SysEventTopic.DeviceStateOn, DeviceStateOnListener(stateRules))
            stateRules.eventBus.subscribe(SysEventTopic.DeviceStateOff, DeviceStateOffListener(stateRules))
        }
        val linkRules = observerHub.linkRules
        if (linkRules.monitoring.compareAndSet(false, true)) {
            linkRules.eventBus.subscribe(SysEventTopic.LinkConnected, LinkConnectedListener(linkRules))
            linkRules.eventBus.subscribe(SysEventTopic.LinkDisconnected, LinkDisconnectedListener(linkRules))
        }
        val powerRules = observerHub.powerRules
        if (powerRules.monitoring.compareAndSet(false, true)) {
            powerRules.eventBus.subscribe(SysEventTopic.PowerSaveOn, PowerSaveOnListener(powerRules))
            powerRules.eventBus.subscribe(SysEventTopic.PowerSaveOff, PowerSaveOffListener(powerRules))
        }
        val deviceRules = observerHub.deviceRules
        // Registered under a fixed key that release removes. A repeated create replaces the entry
        // instead of adding a second one.
        AncsStatusRegistry.listeners["AncsStatusObserverInBleScan"] = deviceRules.listener
        ScanLazyHolder.dozing = CommonHelper.isFeatureEnabled()

        // Stays false when the lookup or the cast throws, and also when delegate is null (null ?:
        // true, negated, gives false). It is true only for a non-null delegate whose isLegacyMode
        // returns false.
        var bleStatus = false
        try {
            // The lookup object serves as the lazy initializer; a result that is not a
            // SystemSettingsReader fails the cast on the next line and lands in the empty catch.
            val locatorLookupLazy = lazy(ScanControllerLookupAlt)
            val systemSettingsReader = locatorLookupLazy.value
            val settingsReader: SystemSettingsReader = systemSettingsReader as SystemSettingsReader
            val delegate = settingsReader.delegate
            bleStatus = !(delegate?.isLegacyMode() ?: true)
        } catch (e: Throwable) {
        }
        ScanLazyHolder.bluetoothOn = bleStatus
        // Both ScanLazyHolder flags are set before the first automatic discovery. scanCallback is
        // attached only after this call returns.
        observerHub.startAutoDiscovery(reason = "create")

        scanController.stateListener=scanCallback
    }

    /**
     * Failures are only logged, not returned, so the caller cannot tell whether the automatic scan
     * started.
     */
    override suspend fun restartScan(request: ScanRequest, description: String) {
        DiscLog.logErrorWithTag(
            TAG,
            "startAutoDiscovery, type=${request.type}, description=$description"
        )

        val result = startDiscoveryInternal(
            request = request,
            description = "startAutoDiscovery($description)"
        )
        val success = result.getOrNull()
        if (success == true) {
            // Keyed by client, so a second successful start for the same client replaces its
            // earlier entry.
            activeClients[request.client] = ClientRequest(
                client = request.client,
                request = request
            )
        }
        val e = result.exceptionOrNull()
        if (e != null) {
            DiscLog.logErrorWithTag(TAG, "Auto scan failed, msg=${e.message}")
        }
    }



    /**
     * Module extras are merged first, so a module key that equals a state-machine key ends up with
     * the state-machine value. The state dump and counts are merged again on each module pass with
     * the same keys.
     */
    override  fun snapshotState(): LinkedHashMap<String, String> {
        DiscLog.logErrorWithTag(TAG, "collectBleScanData")
        val data = LinkedHashMap<String, String>()
        for (module in discoveryModules) {
            data.putAll(module.getExtras())
            data.putAll(scanController.dumpState())
            val dispatcher = scanController.scanDispatcher
            val countData = LinkedHashMap<String, String>()
            val scanCounts = dispatcher.scanCounts
            // Indexes 0 to 3 of scanCounts are read without a size check, so the dispatcher must
            // provide at least four counters.
            countData["low_latency_ble_scan_count"] = scanCounts[0].toString()
            countData["balanced_ble_scan_count"] = scanCounts[1].toString()
            countData["low_power_ble_scan_count"] = scanCounts[2].toString()
            countData["opportunistic_ble_scan_count"] = scanCounts[3].toString()
            data.putAll(countData)
        }
        return data
    }

    /**
     * Sends a plain RESUME_REQUEST; the state machine decides whether that has any effect in its
     * current state.
     */
    override fun flush() {
        DiscLog.logErrorWithTag(TAG, "resumeBleScan")
        val event = PlainStateMachineEvent(type = EventType.RESUME_REQUEST)
        scanController.trigger(event = event)
    }

    /**
     * Unlike restartScan, this returns the start result to the caller and logs any failure as
     * well.
     */
    override suspend fun dispatchRequest(request: DiscoveryOptions2): Result<Boolean> {
        DiscoveryLog.logVerboseTagged(
            TAG,
            "startDiscovery client=${request.client}, type=${request.type}"
        )
        // Any options type other than DeviceDiscoveryOptions fails with INTERNAL_ERROR before any
        // module or the state machine is involved.
        val config = (request as? DeviceDiscoveryOptions)
            ?: return Result.failure(
                exception = ServiceException(
                    ErrorCode2.INTERNAL_ERROR,
                    "toBleScanConfig unsupported options type=${request.type}"
                )
            )


        // Duration and scan mode are copied from discParam, and the client comes from the options.
        val scanRequest = ScanRequest(client = request.client, durationMillis = config.discParam.durationMillis, scanMode = config.discParam.bleScanMode)

        val result = startDiscoveryInternal(request = scanRequest, description = "startDiscovery")
        val success = result.getOrNull()
        if (success == true) {
            activeClients[scanRequest.client] = ClientRequest(
                client = scanRequest.client,
                request = scanRequest
            )
        }
        val e = result.exceptionOrNull()
        if (e != null) {
            DiscLog.logErrorWithTag(TAG, "Normal scan failed, msg=${e.message}")
        }
        return result
    }

    /**
     * Acts only when the machine reports PARK, sending a resume. A missing state key reads as
     * "UNKNOWN" and does nothing.
     */
    override  fun stopScan() {
        val stateData = scanController.dumpState()
        val currentStateName = stateData.getOrDefault("ble_scan_state", "UNKNOWN")
        if (currentStateName == "PARK") {
            DiscLog.logErrorWithTag(TAG, "resetBleScanState, desc=$String")
            flush()
        }
    }

    /**
     * Reads a fresh dump on each access; any state other than "ACTIVE", including a missing key,
     * gives false.
     */
    override val isScanning: Boolean get() {
        val stateData = scanController.dumpState()
        val currentStateName = stateData.getOrDefault("ble_scan_state", "UNKNOWN")
        return currentStateName == "ACTIVE"
    }

    /**
     * Returns 0 when the plan's strategy is not the BLE constant (compared by identity) or when
     * the type equals SERVICE_TYPE, otherwise 100. For example, a BLE plan whose type is
     * "ServiceDiscoveryOptions" gives 0.
     */
    override fun getDispatchResult(request: DiscoveryOptions2): Int {
        val canScan = request.plan.strategy === DiscoveryStrategy2.BLE
        if (!canScan) {
            return 0
        }
        if (request.type == SERVICE_TYPE) {
            return 0
        }
        return 100
    }

    /**
     * Seconds become milliseconds as a Long, so large inputs do not overflow before clamping. For
     * example, 0 or -5 gives 33000, 10 gives 10000 and 600 is capped to 300000.
     */
    override  fun setStateCode(seconds: Int) {
        DiscLog.logErrorWithTag(TAG, "pauseBleScan, timeout=" + seconds)
        var timeout = seconds * 1000L
        if (timeout <= 0) {
            timeout = DEFAULT_PAUSE_MILLIS
        }
        if (timeout > MAX_PAUSE_MILLIS) {
            timeout = MAX_PAUSE_MILLIS
        }

        val event = PauseRequestEvent(timeoutMillis = timeout)
        scanController.trigger(event = event)
    }

    /**
     * Restarts only when the machine reports INACTIVE; in any other state this call only logs.
     */
    override fun resume() {
        val stateData = scanController.dumpState()
        val currentStateName = stateData.getOrDefault("ble_scan_state", "UNKNOWN")
        DiscLog.logErrorWithTag(TAG,
            "tryRestartDiscovery desc=tryScan when DozeOff, scanState=" + currentStateName
        )
        if (currentStateName == "INACTIVE") {
            restartDiscovery(
                error = ErrorCode2.NO_ERROR,
                description = "tryRestartDiscovery(tryScan when DozeOff)"
            )
        }
    }

    /**
     * Unlike resume, this restarts without checking the current state.
     */
    override fun loadState() {
        DiscLog.logErrorWithTag(TAG, "rescheduleBleScan")
        restartDiscovery(error = ErrorCode2.NO_ERROR, description = "rescheduleBleScan")
    }

    /**
     * Register a new scanner module
     */
    fun registerModule(module: ScanFilterStage) {
        // New modules run after every module already in the list, including the observer hub.
        discoveryModules.add(element = module)
    }




    /**
     * Lets every module prepare the scan, then sends the request to the scan state machine.
     */
    suspend fun startModules(request: ScanRequest): Result<Boolean> {
        // Each module may adjust the request in turn. The first failure is returned at once, later
        // modules are skipped and no event reaches the state machine.
        for (module in discoveryModules) {
            val result = module.adjustScan(request = request)
            // There is an error, we don't go through the other filters
            val e = result.exceptionOrNull() ?: continue
            return Result.failure(exception = e)
        }
        // Start scanning
        val event = DiscoveryRequestEvent(config = request)

        // Sent only after all modules succeed; the result is always success(true) whatever the
        // state machine then does with the event.
        scanController.trigger(event = event)
        return Result.success(value = true)
    }



    /**
     * Runs the filter pass over all modules before startModules runs the adjust pass, so every
     * module accepts the request before any module adjusts it. The description becomes the
     * response traceId.
     */
    suspend fun processStartScan(req: DiscoveryScanRequest): ScanResponse {
        val request = req.request
        val description = req.description
        for (module in discoveryModules) {
            val result = module.filter(request = request)
            // When any module rejects the request, its failure is returned without querying the other modules.
            val e = result.exceptionOrNull() ?: continue

            return ScanResponse(
                traceId = description,
                result = Result.failure(exception = e),
                client = request
            )
        }

        val result: Result<Boolean> = startModules(request = request)
        return ScanResponse(traceId = description, result = result, client = request)
    }

    /**
     * Returns false for a client with no recorded request; otherwise it returns the result of
     * stopDiscoveryInternal, after the entry is already removed.
     */
    override fun isDispatchable(client: DiscoveryClient): Boolean {
        val request = activeClients.remove(client)
        return if (request == null) {
            // Client is not started
            false
        } else {
            DiscoveryLog.logVerboseTagged(TAG, "stopDiscovery client=$client")
            stopDiscoveryInternal(request = request)
        }
    }


    override fun registerObserver(listener: ScanStateListener) {
        scanResultListener = listener
    }

    /**
     * compareAndSet(true, false) unsubscribes only rule sets that are running, so a second
     * release, or release without create, does nothing. The first two rule sets use their started
     * flag, the rest their monitoring flag.
     */
    override fun release() {
        val ancsRules = observerHub.ancsRules
        if (ancsRules.started.compareAndSet(true, false)) {
            DiscLog.logErrorWithTag("BluetoothSwitchObserver", "Turn off monitoring of Bluetooth status changes.")
            ancsRules.eventBus.unsubscribe(SysEventTopic.BluetoothOn)
            ancsRules.eventBus.unsubscribe(SysEventTopic.BluetoothOff)
            ancsRules.eventBus.unsubscribe(SysEventTopic.OppTransferStarted)
            ancsRules.eventBus.unsubscribe(SysEventTopic.OppTransferStopped)
        }
        val connectionRules = observerHub.connectionRules
        if (connectionRules.started.compareAndSet(true, false)) {
            DiscLog.logErrorWithTag("ScreenObserver", "Turned off monitoring the status of the screen.")
            connectionRules.eventBus.unsubscribe(SysEventTopic.ScreenOn)
            connectionRules.eventBus.unsubscribe(SysEventTopic.ScreenOff)
            connectionRules.eventBus.unsubscribe(SysEventTopic.ScreenUnlock)
        }
        val screenRules = observerHub.screenRules
        if (screenRules.monitoring.compareAndSet(true, false)) {
            DiscLog.logErrorWithTag(
                "QuickDeviceConnectSwitchObserver",
                "Turned off monitoring the status of the device quick connect switch."
            )
            // Reading serviceLazy.value resolves that service if it was not resolved before.
            screenRules.serviceLazy.value.unsubscribe(SysEventTopic.QuickConnectSwitchOn)
            screenRules.serviceLazy.value.unsubscribe(SysEventTopic.QuickConnectSwitchOff)
        }
        val bondRules = observerHub.bondRules
        if (bondRules.monitoring.compareAndSet(true, false)) {
            bondRules.eventBus.unsubscribe(SysEventTopic.BondAdded)
            bondRules.eventBus.unsubscribe(SysEventTopic.BondRemoved)
        }
        val pairRules = observerHub.pairRules
        if (pairRules.monitoring.compareAndSet(true, false)) {
            pairRules.eventBus.unsubscribe(SysEventTopic.PairStateChanged)
        }
        val stateRules = observerHub.stateRules
        if (stateRules.monitoring.compareAndSet(true, false)) {
            stateRules.eventBus.unsubscribe(SysEventTopic.DeviceStateOn)
            stateRules.eventBus.unsubscribe(SysEventTopic.DeviceStateOff)
        }
        val linkRules = observerHub.linkRules
        if (linkRules.monitoring.compareAndSet(true, false)) {
            linkRules.eventBus.unsubscribe(SysEventTopic.LinkConnected)
            linkRules.eventBus.unsubscribe(SysEventTopic.LinkDisconnected)
        }
        val powerRules = observerHub.powerRules
        if (powerRules.monitoring.compareAndSet(true, false)) {
            powerRules.eventBus.unsubscribe(SysEventTopic.PowerSaveOn)
            powerRules.eventBus.unsubscribe(SysEventTopic.PowerSaveOff)
        }
        // Removes the listener under the same key that create registered.
        AncsStatusRegistry.listeners.remove("AncsStatusObserverInBleScan")
    }




    /**
     * Restarts BLE scanning with a request chosen by the screen state and the enabled scan features
     */
    public fun restartDiscovery(error: ErrorCode2?, description: String) {
        // Only the stop-request, timeout and NO_ERROR codes continue. Any other code, including
        // null, aborts, and a null error logs its code as null.
        DiscLog.logWarningWithTag(TAG, "restartDiscovery error=$error, description=$description")


        if (error != ErrorCode2.SCAN_FAILED_STOP_REQUEST
            && error != ErrorCode2.SCAN_FAILED_TIMEOUT_REQUEST
            && error != ErrorCode2.NO_ERROR
        ) {
            DiscLog.logInfoWithTag(TAG, "restartDiscovery abort, error=" + error?.code)
            return
        }

        // A new lazy is built on each call, so the reader is resolved again every time. A failed
        // resolution throws DefinitionException out of this method, unlike the guarded lookup in
        // create.
        val serviceLazy = lazy(ServiceLocatorLookup.instance)
        val systemSettingsReader = serviceLazy.value
        val settingsReader: SystemSettingsReader = systemSettingsReader as SystemSettingsReader
        val padConnectEnable = settingsReader.isPadConnectEnabled()
        val delegate = settingsReader.delegate
        // Pad connect off gives OFF. Pad connect on with a null or legacy-mode delegate gives
        // ON_LOCKED. Only pad connect on with a non-legacy delegate gives UNLOCKED.
        val screenState = if (!padConnectEnable || delegate == null || delegate.isLegacyMode()) {
            if (padConnectEnable)
                ScreenStateKind.ON_LOCKED
            else
                ScreenStateKind.OFF
        } else {
            ScreenStateKind.UNLOCKED
        }

        // False when the delegate is null.
        val isSupportSeamlessAudio = settingsReader.delegate?.isWifiOnly() ?: false
        // A failed result, a null value or false all leave senseless scanning disabled.
        val senselessBleScanEnabled = settingsLazy.value.asSerializable().getOrNull() == true

        val pairedDevicesLazy = lazy(PairedDevicesLookup)
        // Keeps only Apple Watch entries that have a non-empty Bluetooth MAC address.
        val localPairedDevices = (pairedDevicesLazy.value as PairedDevices).getPairedDeviceListSync().filter {
            it.deviceType == DeviceType2.APPLE_WATCH && it.bluetoothMacAddress.isNotEmpty()
        }

        val boundIPhoneDeviceMaps = BoundIPhoneRepository().getBoundIPhoneFromDB().values.toList()
        // Screen-off filters are allowed when at least one such watch or one bound iPhone is
        // known.
        val screenOffScanEnabled =
            localPairedDevices.isNotEmpty() || boundIPhoneDeviceMaps.isNotEmpty()
        val isBackgroundScanSupport = isDeviceOnline()
        val enableTaldeNiaContractScan = AppUtils.initialized

        DiscLog.logErrorWithTag(
            TAG,
            "restartDiscovery begin. isSupportSeamlessAudio=$isSupportSeamlessAudio" +
                    " screenState=$screenState enableSenselessBleScan=$senselessBleScanEnabled, isScreenOffScanEnableForOPhoneDevice=" +
                    "$screenOffScanEnabled, isBackgroundScanSupport=$isBackgroundScanSupport enableTaldeNiaContractScan=$enableTaldeNiaContractScan"
        )

        // Blocks the calling thread until the chosen start finishes. The result is discarded, and
        // nothing is recorded in activeClients.
        runBlocking {
            when (screenState) {
                ScreenStateKind.UNLOCKED -> {
                    // The screen is unlocked. Start scanning immediately.
                    startDiscoveryInternal(
                        request = restartRequest(),
                        description = "restartDiscovery(Screen.UNLOCKED)"
                    )
                }

                // With seamless audio the full restart request is used. Otherwise a filtered
                // request is built; for example, senseless enabled with contract scan disabled
                // gives only the senseless filters, and both disabled gives an empty filter list.
                ScreenStateKind.ON_LOCKED -> {
                    if (isSupportSeamlessAudio) {
                        startDiscoveryInternal(
                            request = restartRequest(),
                            description = "restartDiscovery(Screen.ON_LOCKED+SeamlessAudio)"
                        )
                    } else {
                        val reqFilters = arrayListOf<ScanFilterType>()
                        if (senselessBleScanEnabled) {
                            reqFilters.addAll(elements = senselessFilters())
                        }
                        if (enableTaldeNiaContractScan) {
                            reqFilters.addAll(elements = knownFilters)
                        }
                        val request: ScanRequest = senselessRequest(filters = reqFilters)
                        startDiscoveryInternal(
                            request = request,
                            description = "restartDiscovery(Screen.ON_LOCKED)"
                        )
                    }
                }

                // Reuses the reader already resolved above; a failed doze query counts as not
                // dozing.
                ScreenStateKind.OFF -> {
                    // The screen is off. In doze mode only the screen-off filters are used.
                    val reqFilters = arrayListOf<ScanFilterType>()
                    val doze = (serviceLazy.value as SystemSettingsReader).isDozeMode().getOrDefault(false)
                    // In doze, the list is either the screen-off filters or empty. For example,
                    // dozing with no watch or bound iPhone passes an empty list. Outside doze, the
                    // senseless, screen-off and known filters are added in that order, each under
                    // its own flag.
                    if (doze) {
                        if (screenOffScanEnabled) {
                            reqFilters.addAll(elements = ophoneScreenOffFilters())
                        }
                    } else {
                        if (senselessBleScanEnabled) {
                            reqFilters.addAll(elements = senselessFilters())
                        }
                        if (screenOffScanEnabled) {
                            reqFilters.addAll(elements = ophoneScreenOffFilters())
                        }
                        if (enableTaldeNiaContractScan) {
                            reqFilters.addAll(elements = knownFilters)
                        }
                    }
                    val request: ScanRequest = senselessRequest(filters = reqFilters)
                    startDiscoveryInternal(
                        request = request,
                        description = "restartDiscovery(Screen.OFF)"
                    )
                }
            }
        }
    }

    /**
     * Common entry for every start path. It does not record the client; callers that need a later
     * stop through isDispatchable add it to activeClients themselves.
     */
    suspend fun startDiscoveryInternal(
        request: ScanRequest,
        description: String
    ): Result<Boolean> {
        val req = DiscoveryScanRequest(request = request, description = description)
        DiscLog.logWarningWithTag(TAG, "startDiscoveryInternal In. $req")
        val response: ScanResponse = processStartScan(req = req)
        DiscLog.logWarningWithTag(TAG, "startDiscoveryInternal Out. $response")
        return response.result
    }

    /**
     * The client is not added to activeClients here, so isDispatchable returns false for it unless
     * another path recorded it.
     */
    internal suspend fun startServiceDiscovery(request: ScanRequest): Result<Boolean> {
        DiscoveryLog.logVerboseTagged(
            TAG,
            "startServiceDiscovery client=${request.client}"
        )
        return startDiscoveryInternal(
            request = request,
            description = "startServiceDiscovery"
        )
    }

    /**
     * The first module that rejects the stop ends the method with false, and the state machine
     * gets no stop event.
     */
    fun stopDiscoveryInternal(request: ClientRequest): Boolean {
        val client = request.client
        DiscoveryLog.logVerboseTagged(TAG, "stopDiscoveryInternal client=$client")

        // Built from the request together with the activeClients map.
        val req = BleScanScheduler(request, activeClients)

        for (module in discoveryModules) {
            val result = module.onEvent(req)
            val e = result.exceptionOrNull() ?: continue
            // When the scan service of any module fails to stop, it must return false and end directly, instead of continuing to query the status of other modules.
            DiscLog.logInfoWithTag(TAG, "stopDiscoveryInternal failed. msg=" + e.message)
            return false
        }
        // Stop scanning
        val stateData = scanController.dumpState()
        // Captured before the stop event is sent, so the restart check below sees the state from
        // before the stop.
        val currentState = stateData.getOrDefault("ble_scan_state", "UNKNOWN")
        val event = StopDiscoveryRequestEvent(client = client)
        scanController.trigger(event = event)
        // Restart the automatic scan when the automatic client stops while the scanner is inactive
        val clientId = client.clientId
        // Only the automatic client, stopped while the machine was INACTIVE, causes a restart;
        // restartDiscovery then blocks this thread until its start completes.
        if (clientId == TYPE_AUTO && currentState == "INACTIVE") {
            DiscLog.logErrorWithTag(TAG, "stopDiscoveryInternal, do restartDiscovery")

            restartDiscovery(error = ErrorCode2.NO_ERROR, description = "stopDiscoveryInternal")
        }
        return true
    }

    private companion object {
        const val TAG: String = "BleDiscover"

        /**
         * Compared with clientId in stopDiscoveryInternal, and used as the id of the client that
         * onScanStarted builds.
         */
        const val TYPE_AUTO: String = "Auto"
        const val SERVICE_TYPE: String = "ServiceDiscoveryOptions"

        /**
         * Used when the pause timeout is zero or negative; MAX_PAUSE_MILLIS caps longer requests
         * at 300 seconds.
         */
        const val DEFAULT_PAUSE_MILLIS: Long = 33 * 1000L
        const val MAX_PAUSE_MILLIS: Long = 300 * 1000L

    }

    /**
     * Used as the lazy initializer in restartDiscovery. It resolves SystemSettingsReader from the
     * container on each call and throws DefinitionException instead of returning null.
     */
    private class ServiceLocatorLookup : () -> Any {
        override fun invoke(): Any {
            val instance: ServiceLocator = ServiceLocator.instance
            var service: Any? = instance.container.resolveOrNull(SystemSettingsReader::class.java)
            if (service == null) {
                throw DefinitionException("can not resolve class: " + SystemSettingsReader::class.java.name)
            }
            return service
        }

        companion object {
            val instance: ServiceLocatorLookup = ServiceLocatorLookup()
        }
    }

}
