package deviceid

import android.bluetooth.BluetoothAdapter
import app.advertise.AdvertiseOptionsBase
import app.advertise.DeviceFoundListener
import app.advertise.NamedList
import app.advertising.core.AdvertiserContainer
import app.bluetooth.beacon.ScanStateListener
import app.contract.BindAncsOptions
import app.contract.BoundDeviceInfo
import app.contract.CloudDeviceData
import app.contract.DeviceType2
import app.contract.DiscoveryClient
import app.contract.ProtocolDeviceId
import app.contract.ResolvableDeviceId
import app.discovery.result.AgingDiscResultRepository
import app.discovery.result.SnapshotRepositoryImpl
import app.discovery3.DeviceConfig
import app.fusion.FusionDataProvider
import app.fusion.FusionSession
import app.listener2.AbstractDiscCallback
import app.listener2.DiscoveryOptions2
import app.listener2.ProbeOptions
import app.listener2.ServiceResolvedListener
import app.log5.DiscLog
import app.senseless.SenselessScheduler
import ble.packet2.OptionsWrapper
import com.oplus.pantaconnect.agents.StrategyType
import com.oplus.pantaconnect.discovery.advertiser.ServicePublishOptions
import com.oplus.pantaconnect.discovery.discover.FusionServiceDiscOptions
import com.oplus.pantaconnect.discovery.fusionprovider.FusionProvider
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceInfo
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceListener
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceNode
import com.oplus.peldato.connection.FusionConnectRequestPacket
import deviceaccess.ConnectionGuard
import discovery4.DiscoverContainer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * The discovery core: advertising goes to the advertiser container ([fsStack]), device discovery to
 * the discoverer container ([fsSource]) and the fusion service calls to the fusion provider
 * ([dcEntry]). A start passes every guard first. The factory wraps it in DiscExtensionCore, which
 * serves the LAN account, BLE scan, callback and senseless calls itself; those fail here.
 */
internal class DiscCoreImpl(
    private val fsStack: AdvertiserContainer,
    private val fsSource: DiscoverContainer,
    private val dcEntry: FusionProvider,
) : FusionSession {

    /** The result repository that the outputs share; the discovery state is read from it. */
    lateinit var session: AgingDiscResultRepository

    /** Checked in order before each advertising or discovery start; the first failure is returned. */
    val guards = mutableListOf<ConnectionGuard>()

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Creates the advertisers, the discoverers and the fusion provider once, in that order: the connection advertiser
     * and discoverer share the process's data bus subscriber with the provider, and its receiver, set last, is the one
     * that takes the peers' CSDP answers (their listeners ignore messages).
     */
    private val setup = scope.async {
        runCatching {
            fsStack.create()
            fsSource.createAll()
            dcEntry.create()
        }.onFailure {
            DiscLog.logErrorWithTag(TAG, "discovery core create failed. message=${it.message}")
        }.isSuccess
    }

    override suspend fun awaitReady(): Boolean = setup.await()

    private fun checkGuards(): Result<Unit> {
        for (guard in guards) {
            guard.check().exceptionOrNull()?.let { return Result.failure(it) }
        }
        return Result.success(Unit)
    }

    override suspend fun handleEvent(event: AdvertiseOptionsBase): Result<Unit> {
        checkGuards().onFailure { return Result.failure(it) }
        return fsStack.start(event)
    }

    override suspend fun connect(options: DiscoveryOptions2): Result<Unit> {
        checkGuards().onFailure { return Result.failure(it) }
        return fsSource.startDiscovery(options)
    }

    override fun stopAdvertise(client: DiscoveryClient): Result<Unit> =
        runCatching { fsStack.stopAdvertising(client, false) }

    override fun stopDiscover(client: DiscoveryClient?): Result<Unit> =
        runCatching { client?.let { fsSource.stopDiscovery(it, false) } ?: Unit }

    override fun stopDiscovery(client: DiscoveryClient): Result<Unit> =
        runCatching { fsSource.stopDiscovery(client, false) }

    override fun onProcessDead(pid: Int) {
        DiscLog.logWarningWithTag(TAG, "onProcessDead pid=$pid")
        fsSource.discoveringClients.keys.filter { it.processId == pid }.forEach { fsSource.stopDiscovery(it, true) }
        stopRegisterServiceByPid(pid)
    }

    override fun stopRegisterServiceByPid(pid: Int) = dcEntry.stopRegisterServiceByPid(pid)

    override fun release() {
        scope.launch {
            fsSource.releaseAll()
            fsStack.release()
            dcEntry.release()
        }
    }

    override fun getDiscoveryState(): FusionDataProvider = SnapshotRepositoryImpl(session)

    override fun listDevices(): Result<ProtocolDeviceId> = runCatching { LocalDeviceId.getProtocolDeviceId() }

    override suspend fun isBluetoothEnabled(): Boolean = BluetoothAdapter.getDefaultAdapter()?.isEnabled == true

    // ---- fusion service calls, handed to the fusion provider ----

    @Throws(InterruptedException::class)
    override fun getServiceInfo(serviceType: String): ServiceInfo? = dcEntry.findServiceInfo(serviceType)

    override fun addListener(key: String, listener: ServiceResolvedListener) = dcEntry.updateServiceInfo(key, listener)

    override fun publishService(mode: Int, serviceId: String, serviceName: String, serviceType: String, extra: String) =
        dcEntry.reportServiceEvent(mode, serviceId, serviceName, serviceType, extra)

    override fun report(node: ServiceNode) = dcEntry.onServiceFound(node)

    override fun startServiceDiscovery(client: DiscoveryClient, serviceType: String, options: FusionServiceDiscOptions, listener: ServiceListener): Any? =
        dcEntry.startDiscovery(client, serviceType, options, listener)

    override fun registerListener(client: DiscoveryClient, sessionId: String, options: FusionServiceDiscOptions, listener: ServiceListener): Result<Unit> =
        runCatching { dcEntry.startDiscovery(client, sessionId, options, listener) }

    /** Ends every service discovery that [client] registered. */
    override fun unregister(client: DiscoveryClient): Result<Unit> = runCatching {
        dcEntry.discoveryMap.filterValues { it.client == client }.keys.forEach { key ->
            val (serviceId, strategyName) = FusionProvider.splitServiceKey(key)
            dcEntry.stopDiscoveryService(serviceId, strategyName)
        }
    }

    override fun unregisterServiceListener(serviceId: String, type: StrategyType?): Result<Unit> =
        runCatching { type?.let { dcEntry.stopDiscoveryService(serviceId, it.name) } ?: Unit }

    override fun publishServiceRecord(client: DiscoveryClient, info: ServiceInfo, options: ServicePublishOptions, listener: DeviceFoundListener): Any? =
        dcEntry.startPublish(client, info, options, listener)

    override fun publish(client: DiscoveryClient?, info: ServiceInfo, options: ServicePublishOptions, listener: DeviceFoundListener): Any? =
        dcEntry.startPublish(client ?: DiscoveryClient(info.serviceId), info, options, listener)

    override fun getBindState(options: BindAncsOptions): Any? = dcEntry.bindAncs(options)

    override fun getStrategyPriority(type: StrategyType): Int = dcEntry.getStrategyPriority(type)

    override fun queryStrategy(name: String, type: StrategyType): Any? = dcEntry.getStrategyValue(name, type)

    override fun updateDeviceFlag(deviceId: String, enabled: Boolean): Any? = dcEntry.activeAncs(deviceId, enabled)

    override fun unbindIos(options: OptionsWrapper): Any? = dcEntry.unbindAncs(options)

    override fun setDiscoveryMode(mode: Int) = dcEntry.setServiceState(mode)

    override suspend fun refreshDiscovery() = dcEntry.restartLePersistentScan()

    // ---- calls no caller makes of the core: nothing tells what they do here ----

    override fun queryDevices(options: OptionsWrapper): Any? = unsupported("queryDevices")
    override fun removeDevice(client: DiscoveryClient): Any? = unsupported("removeDevice")
    override fun releaseClient(client: DiscoveryClient): Any? = unsupported("releaseClient")
    override fun queryCredentials(remoteId: ResolvableDeviceId): Any? = unsupported("queryCredentials")
    override fun getAllowedDevices(): Any? = unsupported("getAllowedDevices")
    override fun getServerInfo(): Any? = unsupported("getServerInfo")
    override fun mapCode(code: Int): Int = unsupported("mapCode")

    // ---- served by DiscExtensionCore, which wraps this core ----

    override fun setDiscoverabilityTimer(deviceType: DeviceType2, discoverable: Boolean, delay: Long) = unsupported("setDiscoverabilityTimer")
    override suspend fun getCloudDeviceData(refresh: Boolean): Result<CloudDeviceData> = unsupported("getCloudDeviceData")
    override fun sendConnectRequest(packet: FusionConnectRequestPacket): Any? = unsupported("sendConnectRequest")
    override suspend fun bindIosConnect(deviceId: String, accountId: String, keyHash: String): Result<Boolean> = unsupported("bindIosConnect")
    override suspend fun unbindIos(deviceId: String, accountId: String): Result<Boolean> = unsupported("unbindIos")
    override fun bindAccount(options: ProbeOptions): Any? = unsupported("bindAccount")
    override fun getAccountState(): Any? = unsupported("getAccountState")
    override fun getDiscoveredDevices(): List<DeviceConfig?>? = unsupported("getDiscoveredDevices")
    override suspend fun getServerDomain(): Result<String> = unsupported("getServerDomain")
    override suspend fun queryIosBindHistory(): Result<List<BoundDeviceInfo>> = unsupported("queryIosBindHistory")
    override suspend fun getIosKeyHash(): Result<String> = unsupported("getIosKeyHash")
    override fun setConnectionListener(listener: NamedList) = unsupported("setConnectionListener")
    override fun setDeviceDiscoverable(deviceType: DeviceType2, discoverable: Boolean) = unsupported("setDeviceDiscoverable")
    override fun isBleScanActive(): Boolean = unsupported("isBleScanActive")
    override fun startScan() = unsupported("startScan")
    override fun stopDiscovery() = unsupported("stopDiscovery")
    override suspend fun rescheduleBleScan(): Result<Unit> = unsupported("rescheduleBleScan")
    override fun stopBleScan() = unsupported("stopBleScan")
    override fun startSenselessBleScan() = unsupported("startSenselessBleScan")
    override fun stopSenselessScan() = unsupported("stopSenselessScan")
    override fun resetStatistics() = unsupported("resetStatistics")
    override fun setDiscoveryListener(listener: ScanStateListener) = unsupported("setDiscoveryListener")
    override fun registerSenselessInfoDiscCallback(callback: AbstractDiscCallback?) = unsupported("registerSenselessInfoDiscCallback")
    override fun setSenselessCallback(callback: AbstractDiscCallback?) = unsupported("setSenselessCallback")
    override fun registerDeviceInfoCallback(callback: AbstractDiscCallback?) = unsupported("registerDeviceInfoCallback")
    override fun setScanDuration(duration: Int) = unsupported("setScanDuration")
    override fun disableSenselessMode() = unsupported("disableSenselessMode")
    override fun enableSenselessMode() = unsupported("enableSenselessMode")
    override fun handleDeviceFound(scheduler: SenselessScheduler) = unsupported("handleDeviceFound")
    override fun getKeyByName(duid: String): Any? = unsupported("getKeyByName")
    override fun handleDeviceLost(scheduler: SenselessScheduler) = unsupported("handleDeviceLost")
    override fun getSignalLevel(timeoutMs: Long, params: String): Int = unsupported("getSignalLevel")

    private fun unsupported(call: String): Nothing =
        throw UnsupportedOperationException("$call is not a call of the discovery core")

    companion object {
        private const val TAG = "DiscCoreImpl"
    }
}
