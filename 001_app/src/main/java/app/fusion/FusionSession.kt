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
import app.discovery3.DeviceConfig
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
 * The abstract members carry the names that DiscExtensionCore, the session the discovery core
 * factory builds, implements; the callers' other names for the same calls hand on to them.
 */
interface FusionSession {
    /**
     * Hiding a device type starts its timer, showing it again cancels the timer.
     */
    fun setDiscoverabilityTimer(deviceType: DeviceType2, discoverable: Boolean, delay: Long)

    /**
     * Java callers must catch or declare InterruptedException.
     */
    @Throws(InterruptedException::class)
    fun getServiceInfo(serviceType: String): ServiceInfo?

    fun queryDevices(options: OptionsWrapper): Any?
    fun removeDevice(client: DiscoveryClient): Any?
    fun releaseClient(client: DiscoveryClient): Any?
    suspend fun getCloudDeviceData(refresh: Boolean): Result<CloudDeviceData>
    suspend fun isBluetoothEnabled(): Boolean
    fun updateDeviceFlag(deviceId: String, enabled: Boolean): Any?
    fun addListener(key: String, listener: ServiceResolvedListener)
    fun publishService(mode: Int, serviceId: String, serviceName: String, serviceType: String, extra: String)
    fun report(node: ServiceNode)
    fun sendConnectRequest(packet: FusionConnectRequestPacket): Any?
    fun queryCredentials(remoteId: ResolvableDeviceId): Any?
    suspend fun bindIosConnect(deviceId: String, accountId: String, keyHash: String): Result<Boolean>
    suspend fun unbindIos(deviceId: String, accountId: String): Result<Boolean>
    fun bindAccount(options: ProbeOptions): Any?

    /**
     * The state is untyped; callers must cast the result themselves.
     */
    fun getAccountState(): Any?

    fun startServiceDiscovery(client: DiscoveryClient, serviceType: String, options: FusionServiceDiscOptions, listener: ServiceListener): Any?
    fun getDiscoveredDevices(): List<DeviceConfig?>?
    fun getAllowedDevices(): Any?
    suspend fun getServerDomain(): Result<String>
    fun getServerInfo(): Any?

    /**
     * The result is a plain Int code.
     */
    fun mapCode(code: Int): Int

    /**
     * The list comes wrapped in a Result, so a failure can be told apart from an empty list.
     */
    suspend fun queryIosBindHistory(): Result<List<BoundDeviceInfo>>
    suspend fun getIosKeyHash(): Result<String>

    /**
     * A failure comes back as a failed Result rather than a thrown exception.
     */
    suspend fun connect(options: DiscoveryOptions2): Result<Unit>

    fun setConnectionListener(listener: NamedList)
    fun setDeviceDiscoverable(deviceType: DeviceType2, discoverable: Boolean)
    fun isBleScanActive(): Boolean
    fun startScan()
    fun stopDiscovery()
    suspend fun rescheduleBleScan(): Result<Unit>
    fun stopBleScan()
    fun startSenselessBleScan()
    fun stopSenselessScan()
    fun getDiscoveryState(): FusionDataProvider
    fun setDiscoveryMode(mode: Int)
    fun resetStatistics()
    suspend fun refreshDiscovery()
    fun release()
    suspend fun handleEvent(event: AdvertiseOptionsBase): Result<Unit>
    fun setDiscoveryListener(listener: ScanStateListener)
    fun queryStrategy(name: String, type: StrategyType): Any?
    fun publishServiceRecord(client: DiscoveryClient, info: ServiceInfo, options: ServicePublishOptions, listener: DeviceFoundListener): Any?
    fun registerSenselessInfoDiscCallback(callback: AbstractDiscCallback?)
    fun setSenselessCallback(callback: AbstractDiscCallback?)
    fun registerDeviceInfoCallback(callback: AbstractDiscCallback?)
    fun setScanDuration(duration: Int)
    fun disableSenselessMode()
    fun enableSenselessMode()
    fun handleDeviceFound(scheduler: SenselessScheduler)
    fun getKeyByName(duid: String): Any?
    fun handleDeviceLost(scheduler: SenselessScheduler)
    fun getSignalLevel(timeoutMs: Long, params: String): Int
    fun getBindState(options: BindAncsOptions): Any?
    fun getStrategyPriority(type: StrategyType): Int

    /** The use cases' names for the calls above. */
    suspend fun advertise(options: AdvertiseOptionsBase): Result<Unit> = handleEvent(options)
    suspend fun registerService(options: ServiceAdvertiseOptions): Result<Unit> = handleEvent(options)
    suspend fun discover(options: DeviceDiscoveryOptions): Result<Unit> = connect(options)
    suspend fun serviceDiscovery(options: ServiceDiscoveryOptions2): Result<Unit> = connect(options)
    fun queryRemoteServiceInfo(serviceId: String, callback: ServiceResolvedListener): Any? = addListener(serviceId, callback)
    fun stopPublish(serviceId: String, type: StrategyType): Any? = queryStrategy(serviceId, type)
    fun setScanStateListener(listener: ScanStateListener) = setDiscoveryListener(listener)

    /**
     * The push data message service's names: a features body (a LAN net register packet, which
     * getKeyByName hands on) and a cloud connect request.
     */
    fun processBody(body: String): Any? = getKeyByName(body)
    fun sendPacket(packet: FusionConnectRequestPacket): Any? = sendConnectRequest(packet)

    /** Unbinds the iPhone that the ANCS unbind options (kind 2) name. */
    fun unbindIos(options: OptionsWrapper): Any?

    /** CpkitCallback's names for the calls DiscExtensionCore implements as report, publishService and getServiceInfo. */
    fun onServiceFound(node: ServiceNode) = report(node)
    fun onFusionServiceProcessStop(fusionSrv: Int, fusionEvt: String, srvReqId: String, callerDevId: String, remoteDevId: String) =
        publishService(fusionSrv, fusionEvt, srvReqId, callerDevId, remoteDevId)
    fun queryServiceInfo(serviceName: String): ServiceInfo? = getServiceInfo(serviceName)

    /** GattClient's names for the BLE scan pause (setScanDuration, in seconds) and its resume (stopBleScan). */
    fun pauseScan(seconds: Int): Result<Unit> = Result.success(setScanDuration(seconds))
    fun resumeScan(): Result<Unit> = Result.success(stopBleScan())

    /** Calls the use cases make that DiscExtensionCore does not implement yet. */
    fun stopAdvertise(client: DiscoveryClient): Result<Unit>
    fun stopDiscover(client: DiscoveryClient?): Result<Unit>
    fun stopDiscovery(client: DiscoveryClient): Result<Unit>
    fun registerListener(client: DiscoveryClient, sessionId: String, options: FusionServiceDiscOptions, listener: ServiceListener): Result<Unit>
    fun unregister(client: DiscoveryClient): Result<Unit>
    /** Ends the listener registered for [serviceId] under discovery type [type]; null ends none. */
    fun unregisterServiceListener(serviceId: String, type: StrategyType?): Result<Unit>
    fun publish(client: DiscoveryClient?, info: ServiceInfo, options: ServicePublishOptions, listener: DeviceFoundListener): Any?

    /**
     * The local device's protocol id, as DiscoveryQuery.query hands it to its callers.
     */
    fun listDevices(): Result<ProtocolDeviceId>

    /** Drops the discoveries and advertisings that the dead client process [pid] started. */
    fun onProcessDead(pid: Int)

    /** Suspends until the discovery core is set up; false when it could not be. */
    suspend fun awaitReady(): Boolean

    /** Ends the service discoveries and publishes that the dead client process [pid] registered. */
    fun stopRegisterServiceByPid(pid: Int)
}
