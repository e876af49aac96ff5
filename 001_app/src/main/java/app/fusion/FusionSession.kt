package app.fusion

import app.advertise.AdvertiseOptionsBase
import app.advertise.DeviceFoundListener
import app.advertise.NamedList
import app.advertise.ServiceAdvertiseOptions
import app.bluetooth.beacon.ScanStateListener
import com.oplus.pantaconnect.agents.StrategyType
import com.oplus.peldato.connection.FusionConnectRequestPacket
import com.oplus.pantaconnect.discovery.advertiser.ServicePublishOptions
import com.oplus.pantaconnect.discovery.discover.FusionServiceDiscOptions
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceInfo
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceListener
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceNode
import app.contract.BindAncsOptions
import app.contract.BoundDeviceInfo
import app.contract.CloudDeviceData
import app.contract.DeviceType2
import app.contract.DiscoveryClient
import app.contract.ProtocolDeviceId
import app.contract.ResolvableDeviceId
import app.listener2.AbstractDiscCallback
import app.listener2.DeviceDiscoveryOptions
import app.listener2.DiscoveryOptions2
import app.listener2.ProbeOptions
import app.listener2.ServiceDiscoveryOptions2
import app.listener2.ServiceResolvedListener
import ble.packet2.OptionsWrapper
import app.senseless.SenselessScheduler

/**
 * Fusion session contract covering discovery, advertising, service publishing and connection.
 */
interface FusionSession {
    /**
     * Returns a nullable Unit, so a null result can be told apart from a completed call.
     */
    fun connect(deviceType2: DeviceType2, withDocument: Boolean, timeoutMs: Long): Unit?
    fun close()
    fun isConnected(): Boolean

    /**
     * The state is untyped; callers must cast the result themselves.
     */
    fun getState(): Any?

    fun addCallback(callback: AbstractDiscCallback)
    fun removeCallback(callback: AbstractDiscCallback)
    fun setCallback(callback: AbstractDiscCallback)

    /**
     * A failure comes back as a failed Result rather than a thrown exception.
     */
    suspend fun startDiscoveryWith(options: DiscoveryOptions2): Result<Unit>

    fun startDiscovery()

    fun start()
    suspend fun awaitResult()

    suspend fun isReady(): Boolean

    /**
     * The result is a plain Int code.
     */
    fun timeoutCode(reserved: Long, enterprise: String): Int

    fun findDevice(resolvableDeviceId: ResolvableDeviceId): Any?
    fun probe(probeOptions: ProbeOptions): Any?

    suspend fun advertise(options: AdvertiseOptionsBase): Result<Unit>
    suspend fun stopAdvertising(): Result<Unit>
    fun publishService(client: DiscoveryClient, serviceInfo: ServiceInfo, options: ServicePublishOptions, listener: DeviceFoundListener): Any?

    fun queryClient(discoveryClient: DiscoveryClient): Any?
    fun discoverService(discoveryClient: DiscoveryClient, serviceType: String, options: FusionServiceDiscOptions, listener: ServiceListener): Any?
    fun lookup(serviceName: String): Any?
    fun setEnabled(serviceName: String, enabled: Boolean): Any?
    fun addResolvedListener(serviceName: String, listener: ServiceResolvedListener)

    fun statusCode(command: Int): Int

    fun sendOptions(options: OptionsWrapper): Any?

    fun setMode(mode: Int)

    fun pause()
    fun resume()
    fun refresh()
    fun stop()
    fun reset()

    fun setNetworkCert(type: Int, certHint: String, secretA: String, secretB: String, secretC: String)

    fun strategy(name: String, type: StrategyType): Any?

    fun provider(): FusionDataProvider

    /**
     * Java callers must catch or declare InterruptedException.
     */
    @Throws(InterruptedException::class)
    fun resolve(serviceName: String): ServiceInfo

    fun setScanStateListener(listener: ScanStateListener)

    /**
     * Untyped result; the caller decides how to read it.
     */
    fun snapshot(): Any?
    suspend fun getSerial(): Result<String>
    suspend fun fetchName(): Result<String>
    suspend fun getCloudDeviceData(refresh: Boolean): Result<CloudDeviceData>

    fun bindDevice(deviceType2: DeviceType2, withDocument: Boolean): Unit?

    fun bindAncs(bindAncsOptions: BindAncsOptions): Any?
    suspend fun authorize(tag: String, packageName: String, extra: String): Result<Boolean>
    suspend fun checkDevice(di: String, packageName: String): Result<Boolean>
    /**
     * The list comes wrapped in a Result, so a failure can be told apart from an empty list.
     */
    suspend fun queryIosBindHistory(): Result<List<BoundDeviceInfo>>
    suspend fun rescheduleBleScan(): Result<Unit>
    suspend fun bindIosConnect(deviceId: String, accountId: String, keyHash: String): Result<Boolean>
    suspend fun unbindIos(deviceId: String, accountId: String): Result<Boolean>
    suspend fun getServerDomain(): Result<String>
    suspend fun getIosKeyHash(): Result<String>
    suspend fun discover(options: DeviceDiscoveryOptions): Result<Unit>
    fun stopAdvertise(client: DiscoveryClient): Result<Unit>
    fun stopDiscover(client: DiscoveryClient?): Result<Unit>
    suspend fun registerService(options: ServiceAdvertiseOptions): Result<Unit>
    suspend fun serviceDiscovery(options: ServiceDiscoveryOptions2): Result<Unit>
    fun queryRemoteServiceInfo(serviceId: String, callback: ServiceResolvedListener): Any?
    fun stopDiscovery(client: DiscoveryClient): Result<Unit>
    fun registerListener(client: DiscoveryClient, sessionId: String, options: FusionServiceDiscOptions, listener: ServiceListener): Result<Unit>
    fun unregister(client: DiscoveryClient): Result<Unit>
    fun publish(client: DiscoveryClient?, info: ServiceInfo, options: ServicePublishOptions, listener: DeviceFoundListener): Any?
    fun stopPublish(serviceId: String, type: StrategyType): Any?

    fun sendConnectRequest(packet: FusionConnectRequestPacket): Any?

    fun addNamedList(namedList: NamedList)

    fun addScheduler(scheduler: SenselessScheduler)
    fun removeScheduler(scheduler: SenselessScheduler)

    fun addServiceNode(node: ServiceNode)

    /** CpkitCallback's names for the calls DiscExtensionCore implements as report, publishService and getServiceInfo. */
    fun report(node: ServiceNode)
    fun onServiceFound(node: ServiceNode) = report(node)
    fun publishService(mode: Int, serviceId: String, serviceName: String, serviceType: String, extra: String)
    fun onFusionServiceProcessStop(fusionSrv: Int, fusionEvt: String, srvReqId: String, callerDevId: String, remoteDevId: String) =
        publishService(fusionSrv, fusionEvt, srvReqId, callerDevId, remoteDevId)
    @Throws(InterruptedException::class)
    fun getServiceInfo(serviceType: String): ServiceInfo?
    fun queryServiceInfo(serviceName: String): ServiceInfo? = getServiceInfo(serviceName)
    /**
     * The local device's protocol id, as DiscoveryQuery.query hands it to its callers.
     */
    fun listDevices(): Result<ProtocolDeviceId>
    fun disconnect(): Unit?
    fun strategyCode(type: StrategyType): Int
    fun disconnectWithReason(reason: Int): Unit?
    fun releaseClient(discoveryClient: DiscoveryClient): Any?
    fun describe(): Any?
}
