/*
 * Implements FusionSession by wrapping another FusionSession and forwarding most calls to it
 * unchanged, while routing account and cloud queries to the LAN discoverer, connection calls to
 * the LAN advertiser, BLE scan state calls to the BLE discoverer, connect and disconnect events to
 * the BLE advertiser, and callback registration to the result outputs. Its own state is a
 * per-device-type map of pending discoverability timers. Beyond that map it writes shared
 * singletons (DiscoverabilityState, RegisterMetrics and AppUtils), so the effects of its setters
 * are seen by every other reader of those objects. The two senseless-scan start and stop methods
 * only log.
 */
package deviceid

import android.os.Build
import androidx.annotation.RequiresApi

import app.advertise.AdvertiseOptionsBase
import app.advertise.DeviceFoundListener
import app.advertise.NamedList
import app.bluetooth.beacon.ScanStateListener
import app.ble.scan.BleDiscover
import app.contract.BindAncsOptions
import ble.scan.machine.MachineState as BleScanState
import app.contract.BoundDeviceInfo
import app.contract.CloudDeviceData
import app.contract.DeviceType2
import app.contract.DiscoveryClient
import app.contract.ProtocolDeviceId
import app.contract.ResolvableDeviceId
import app.discovery.core.DiscoveryRegistry
import app.filter2.DiscoverabilityState
import app.fusion.FusionDataProvider
import app.fusion.FusionSession
import app.listener2.AbstractDiscCallback
import app.listener2.DiscoveryOptions2
import app.listener2.ProbeOptions
import app.listener2.ServiceResolvedListener
import app.log5.DiscLog
import app.mapping.AppUtils
import app.nsd.advertise.NsdAdvertiser
import app.senseless.SenselessScheduler
import com.oplus.pantaconnect.agents.StrategyType
import com.oplus.peldato.connection.FusionConnectRequestPacket
import com.oplus.pantaconnect.discovery.advertiser.ServicePublishOptions
import com.oplus.pantaconnect.discovery.discover.FusionServiceDiscOptions
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceInfo
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceListener
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceNode
import discovery.lan.LanDiscover
import discovery.output.CloudDiscoveredResultOutput
import discovery.output.ModelIdDiscoveredResultOutput
import discovery.output.SdpAnnounceResultOutput
import discovery.output.SenselessDiscoveredResultOutput
import advertise2.LanAdvertiser
import ble.advertise.BleAdvertiser
import ble.packet2.OptionsWrapper
import discovery8.RegisterMetrics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import nsd.scan.NsdDiscover

/**
 * Every component that calls are routed to is passed in through the constructor; nothing is
 * created here apart from the timer coroutines.
 */
internal class DiscExtensionCore(
    private val fusionSession: FusionSession,
    private val senselessOutput: SenselessDiscoveredResultOutput,
    private val modelIdOutput: ModelIdDiscoveredResultOutput,
    private val sdpAnnounceOutput: SdpAnnounceResultOutput,
    private val cloudOutput: CloudDiscoveredResultOutput,
    private val bleDiscover: BleDiscover,
    nsdDiscover: NsdDiscover,
    nsdAdvertiser: NsdAdvertiser,
    private val bleAdvertiser: BleAdvertiser,
    private val lanDiscover: LanDiscover,
    private val lanAdvertiser: LanAdvertiser,
) : FusionSession {

    companion object {
        private const val DISC_TIMER_TAG = "DiscTimer"
    }

    /**
     * Maps each device type to its pending discoverability timer job, so there is at most one job
     * per type. An entry is not removed when its timer fires. It stays until the next call for
     * that type, and cancelling that finished job then has no effect.
     */
    private val disableDiscoverTimerMap = DiscoveryRegistry()

    /**
     * Not discoverable: sets the shared health-discovery flag to true at once and starts a timer
     * that sets it back to false after the delay. Discoverable: sets the flag to false at once and
     * cancels that type's timer. The flag is one global value, so a timer firing for any device
     * type clears it for all types.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    override fun setDiscoverabilityTimer(deviceType: DeviceType2, discoverable: Boolean, delay: Long) {
        if (!discoverable) {
            DiscoverabilityState.healthDiscoveryEnabled = true
            var delayMillis = delay
            // For example, 600000 becomes 300000 while 120000 is kept. A zero delay is only
            // logged, and the timer then fires right away. Negative values pass through unclamped,
            // and kotlinx delay returns immediately for them.
            if (delayMillis > 5 * 60 * 1000) {        // clamp to the maximum delay
                DiscLog.logInfoWithTag(DISC_TIMER_TAG, "EnableDiscoverabilityTimer delay invalid, use default max delay 300000ms")
                delayMillis = 5 * 60 * 1000L
            } else if (delayMillis == 0L) {
                DiscLog.logInfoWithTag(DISC_TIMER_TAG, "EnableDiscoverabilityTimer delay is 0ms")
            }
            DiscLog.logWarningWithTag(DISC_TIMER_TAG, "start DisableDiscoverability timeout timer, delayMillis: +$delayMillis")
            // Restarting for the same type cancels the earlier job first, so only the newest delay
            // counts. Without this, an older timer could clear the flag before the new delay
            // expires.
            if (disableDiscoverTimerMap.bindings.containsKey(deviceType)) {
                DiscLog.logInfoWithTag(DISC_TIMER_TAG, "deviceType already contains, Reset DiscoverabilityTimeout deviceType: $deviceType")
                val runningJob = disableDiscoverTimerMap.bindings[deviceType]
                runningJob?.cancel(null)
                disableDiscoverTimerMap.bindings.remove(deviceType)
            }
            // A fresh scope is made on each call and not kept anywhere, so the job stored in the
            // map is the only handle for cancelling this timer.
            val scope = CoroutineScope(Dispatchers.Default)
            val job = scope.launch {
                delay(delayMillis)       // wait for the timeout before the timer fires
                DiscoverabilityState.healthDiscoveryEnabled = false
            }
            disableDiscoverTimerMap.bindings[deviceType] = job
        } else {
            // The flag is cleared even when other device types still have pending timers; those
            // keep running and set the flag to false again when they fire.
            DiscoverabilityState.healthDiscoveryEnabled = false
            DiscLog.logInfoWithTag("DiscExtensionCore", "Health app is unblocked and watch can be discovered")
            if (disableDiscoverTimerMap.bindings.containsKey(deviceType)) {
                DiscLog.logWarningWithTag(DISC_TIMER_TAG, "stop DisableDiscoverability timeout timer:$deviceType")
                val runningJob = disableDiscoverTimerMap.bindings[deviceType]
                runningJob?.cancel(null)
                disableDiscoverTimerMap.bindings.remove(deviceType)
            } else {
                DiscLog.reportErrorWithTag(DISC_TIMER_TAG, "Fail to DisableDiscoverability timeout timer")
            }
        }
    }

    /**
     * This method does no waiting of its own; any blocking happens inside the wrapped session's
     * call.
     */
    @Throws(InterruptedException::class)
    override fun getServiceInfo(serviceType: String): ServiceInfo? {
        return this.fusionSession.getServiceInfo(serviceType)
    }

    override fun queryDevices(options: OptionsWrapper): Any? {
        return fusionSession.queryDevices(options)
    }

    override fun removeDevice(client: DiscoveryClient): Any? {
        return fusionSession.removeDevice(client)
    }

    override fun releaseClient(client: DiscoveryClient): Any? {
        return fusionSession.releaseClient(client)
    }

    /**
     * Cloud device data comes from the LAN discoverer, not the wrapped session; the refresh flag
     * is passed through unchanged.
     */
    override suspend fun getCloudDeviceData(refresh: Boolean): Result<CloudDeviceData> {
        return lanDiscover.fetchAccountInfo(refresh)
    }

    override suspend fun isBluetoothEnabled(): Boolean {
        return fusionSession.isBluetoothEnabled()
    }

    override fun updateDeviceFlag(deviceId: String, enabled: Boolean): Any? {
            return fusionSession.updateDeviceFlag(deviceId, enabled)
    }

    override fun addListener(key: String, listener: ServiceResolvedListener) {
        fusionSession.addListener(key, listener)
    }

    override fun publishService(mode: Int, serviceId: String, serviceName: String, serviceType: String, extra: String) {
            fusionSession.publishService(mode, serviceId, serviceName, serviceType, extra)
    }

    override fun report(node: ServiceNode) {
        fusionSession.report(node)
    }

    /**
     * Connect requests go out through the LAN advertiser rather than the wrapped session.
     */
    override fun sendConnectRequest(packet: FusionConnectRequestPacket): Any? {
        return lanAdvertiser.sendConnectRequest(packet)
    }

    /**
     * Of the two unbindIos overloads, this options form forwards to the wrapped session; the
     * suspend form below goes to the LAN discoverer.
     */
    override fun unbindIos(options: OptionsWrapper): Any? = fusionSession.unbindIos(options)

    override fun queryCredentials(remoteId: ResolvableDeviceId): Any? {        // query credentials with remote device id
        return fusionSession.queryCredentials(remoteId)
    }

    /**
     * The three arguments keep their order when passed to the LAN discoverer's account update, and
     * its Result is returned as is.
     */
    override suspend fun bindIosConnect(deviceId: String, accountId: String, keyHash: String): Result<Boolean> {
        return lanDiscover.updateAccount(deviceId, accountId, keyHash)
    }

    override suspend fun unbindIos(deviceId: String, accountId: String): Result<Boolean> {
        return lanDiscover.queryAccount(deviceId, accountId)
    }

    override fun bindAccount(options: ProbeOptions): Any? {
        return lanDiscover.bindAccount(options)
    }

    override fun getAccountState(): Any? {
        return lanDiscover.clearAccount()
    }

    override fun startServiceDiscovery(client: DiscoveryClient, serviceType: String, options: FusionServiceDiscOptions, listener: ServiceListener): Any? {
        return fusionSession.startServiceDiscovery(client, serviceType, options, listener)
    }

    /**
     * Builds the list from the senseless output's cached plugin results, taking each entry's
     * request; the wrapped session is not consulted.
     */
    override fun getDiscoveredDevices(): List<app.discovery3.DeviceConfig?>? {
        val resultBus = senselessOutput.resultBus.cachedPluginResults.entries
        val resultEntries = resultBus
        val devices = ArrayList<app.discovery3.DeviceConfig?>(resultEntries.size)
        for (entry in resultBus) {
            // A null request is kept as a null element, so the list has exactly one element per
            // cached entry, in the map's iteration order.
            val response = entry.value.request
            devices.add(response)
        }
        // Returns a read-only copy, so later changes to the cache do not show in it. An empty
        // cache gives an empty list, never null.
        return devices.toList()
    }

    override fun getAllowedDevices(): Any? {
        return fusionSession.getAllowedDevices()
    }

    override suspend fun getServerDomain(): Result<String> {
        return lanDiscover.unbindAccount()
    }

    override fun getServerInfo(): Any? {
        return fusionSession.getServerInfo()
    }

    override fun mapCode(code: Int): Int {
        return fusionSession.mapCode(code)
    }

    /**
     * iOS bind history and the key hash below are both read from the LAN discoverer, each wrapped
     * in its Result.
     */
    override suspend fun queryIosBindHistory(): Result<List<BoundDeviceInfo>> {
        return lanDiscover.listAccounts()
    }

    override suspend fun getIosKeyHash(): Result<String> {
        return lanDiscover.getAccountToken()
    }

    override suspend fun connect(options: DiscoveryOptions2): Result<Unit> {
        return fusionSession.connect(options)
    }

    override fun setConnectionListener(listener: NamedList) {
        lanAdvertiser.handleConnectResult(listener)
    }

    /**
     * deviceNames holds the types that are hidden: making a type discoverable removes it, and
     * hiding it adds it. Unlike setDiscoverabilityTimer, this touches neither the timers nor the
     * health-discovery flag.
     */
    override fun setDeviceDiscoverable(deviceType: DeviceType2, discoverable: Boolean) {
        if (discoverable) {
            DiscoverabilityState.deviceNames.remove(deviceType)
        } else {
            DiscoverabilityState.deviceNames.add(deviceType)
        }
    }

    override fun isBleScanActive(): Boolean {
        val stateMap = bleDiscover.snapshotState()
        // Compares the snapshot's ble_scan_state string with the ACTIVE state's name. A missing
        // key gives null, so the result is false, as it is for any other state.
        return stateMap["ble_scan_state"] == BleScanState.ACTIVE.name
    }

    override fun startScan() {
        lanAdvertiser.releaseHelper()
    }

    override fun stopDiscovery() {            // reset disc state
        bleDiscover.reset()
    }

    override suspend fun rescheduleBleScan(): Result<Unit> {
        // The returned Result is always success. An exception thrown by loadState propagates to
        // the caller instead of being turned into a failure Result.
        return Result.success(bleDiscover.loadState())
    }

    override fun stopBleScan() {
        bleDiscover.flush()
    }

    /**
     * Only logs at error level. No scan is started, and the same holds for stopSenselessScan
     * below.
     */
    override fun startSenselessBleScan() {
        DiscLog.logErrorWithTag("DiscExtensionCore", "senseless model startSenselessBleScan,ignore. ")
        // no operation
    }

    override fun stopSenselessScan() {
        DiscLog.logErrorWithTag("DiscExtensionCore", "senseless model stopSenselessBleScan,ignore. ")
        // no operation
    }

    override fun getDiscoveryState(): FusionDataProvider {
        return fusionSession.getDiscoveryState()
    }

    override fun setDiscoveryMode(mode: Int) {
        fusionSession.setDiscoveryMode(mode)
    }

    /**
     * Zeroes the five counters listed here and empties the failure-reason collection in the shared
     * RegisterMetrics object, so the counts restart for every reader, not only this instance.
     */
    override fun resetStatistics() {
        RegisterMetrics.registerFailureReasons.clear()
        RegisterMetrics.successRegisterCount = 0
        RegisterMetrics.wlanRegisterCount = 0
        RegisterMetrics.nameChangedRegisterCount = 0
        RegisterMetrics.loginRegisterCount = 0
        RegisterMetrics.taldalorRegisterCount = 0
    }

    override suspend fun refreshDiscovery() {
        fusionSession.refreshDiscovery()
    }

    override fun release() {
        lanAdvertiser.createHelper()
    }

    override suspend fun handleEvent(event: AdvertiseOptionsBase): Result<Unit> {
        return fusionSession.handleEvent(event)
    }

    override fun setDiscoveryListener(listener: ScanStateListener) {
        bleDiscover.registerObserver(listener)
    }

    override fun queryStrategy(name: String, type: StrategyType): Any? {
        return fusionSession.queryStrategy(name, type)
    }

    override fun publishServiceRecord(client: DiscoveryClient, info: ServiceInfo, options: ServicePublishOptions, listener: DeviceFoundListener): Any? {
        return fusionSession.publishServiceRecord(client, info, options, listener)
    }

    override fun registerSenselessInfoDiscCallback(callback: AbstractDiscCallback?) {
        // Passing null unregisters: the log then reads unregisterSenselessInfoDiscCallback, and
        // the output's info field is set to null.
        DiscLog.logWarningWithTag("DiscExtensionCore", "${if (callback == null) "un" else ""}registerSenselessInfoDiscCallback")
        senselessOutput.info = callback
    }

    override fun setSenselessCallback(callback: AbstractDiscCallback?) {
        // Sets only the SDP output's announce callback. That output's device-info callback is set
        // separately by registerDeviceInfoCallback.
        sdpAnnounceOutput.announceCallback = callback
    }

    /**
     * One callback is shared by the model-id, SDP announce and cloud outputs. Null clears all
     * three at once and logs the unregister.
     */
    override fun registerDeviceInfoCallback(callback: AbstractDiscCallback?) {
        if (callback == null) {
            DiscLog.logInfoWithTag("DiscExtensionCore", "unregisterDeviceInfoCallback")
        }
        modelIdOutput.deviceInfoCallback = callback
        sdpAnnounceOutput.deviceInfoCallback = callback
        cloudOutput.deviceInfoCallback = callback
    }

    override fun setScanDuration(duration: Int) {
        bleDiscover.setStateCode(duration)
    }

    /**
     * Flips the global AppUtils.initialized flag: disableSenselessMode sets it to false and
     * enableSenselessMode sets it to true, for every reader of AppUtils.
     */
    override fun disableSenselessMode() {
        AppUtils.initialized = false
    }

    override fun enableSenselessMode() {
        AppUtils.initialized = true
    }

    override fun handleDeviceFound(scheduler: SenselessScheduler) {
        bleAdvertiser.onDeviceConnected(scheduler)
    }

    override fun getKeyByName(duid: String): Any? {
        return lanAdvertiser.getConnectionToken(duid)
    }

    override fun handleDeviceLost(scheduler: SenselessScheduler) {
        bleAdvertiser.onDeviceDisconnected(scheduler)
    }

    override fun getSignalLevel(timeoutMs: Long, params: String): Int {
        return lanAdvertiser.checkConnectTimeout(timeoutMs, params)
    }

    override fun getBindState(options: BindAncsOptions): Any? {
        return fusionSession.getBindState(options)
    }

    override fun getStrategyPriority(type: StrategyType): Int {
        return fusionSession.getStrategyPriority(type)
    }

    /**
     * The remaining members are one-line forwards to the wrapped session; their Results and return
     * values are passed back unchanged.
     */
    override fun stopAdvertise(client: DiscoveryClient): Result<Unit> = fusionSession.stopAdvertise(client)
    override fun stopDiscover(client: DiscoveryClient?): Result<Unit> = fusionSession.stopDiscover(client)
    override fun stopDiscovery(client: DiscoveryClient): Result<Unit> = fusionSession.stopDiscovery(client)
    override fun registerListener(client: DiscoveryClient, sessionId: String, options: FusionServiceDiscOptions, listener: ServiceListener): Result<Unit> = fusionSession.registerListener(client, sessionId, options, listener)
    override fun unregister(client: DiscoveryClient): Result<Unit> = fusionSession.unregister(client)
    override fun unregisterServiceListener(serviceId: String, type: StrategyType?): Result<Unit> = fusionSession.unregisterServiceListener(serviceId, type)
    override fun publish(client: DiscoveryClient?, info: ServiceInfo, options: ServicePublishOptions, listener: DeviceFoundListener): Any? = fusionSession.publish(client, info, options, listener)
    override fun listDevices(): Result<ProtocolDeviceId> = fusionSession.listDevices()
    override fun onProcessDead(pid: Int) = fusionSession.onProcessDead(pid)
    override suspend fun awaitReady(): Boolean = fusionSession.awaitReady()
    override fun stopRegisterServiceByPid(pid: Int) = fusionSession.stopRegisterServiceByPid(pid)
}
