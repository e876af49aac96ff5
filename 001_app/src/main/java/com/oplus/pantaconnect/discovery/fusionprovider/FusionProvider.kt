package com.oplus.pantaconnect.discovery.fusionprovider

import advertise2.MulticastChannel
import ancs.AncsClient
import ancs.AncsConstants
import ancs.DiscoveryListenerEntry
import ancs.ActiveRequestState
import ancs.BindRequestEvent
import ancs.BindRequestParams
import ancs.InactiveRequestState
import ancs.QueryPayload
import app.contract.DeviceTypes
import app.contract.ErrorCode2
import app.contract.ProtocolDeviceId
import app.contract.ServiceException
import app.router.RouterConfig
import encoding.ParsingUtils
import events.FusionProviderQueryEvent
import payload.InactiveRequest
import android.content.Context
import app.advertise.DeviceFoundListener
import app.contract.BindAncsOptions
import app.contract.DeviceType2
import app.contract.DiscoveryClient
import app.discovery.result.FusionLePersistentDiscoveredResult
import app.listener2.ServiceResolvedListener
import app.log5.DiscLog
import app.service.api.FusionServiceBridge
import ble.packet2.OptionsWrapper
import com.oplus.pantaconnect.agents.StrategyType
import com.oplus.pantaconnect.discovery.advertiser.ServicePublishOptions
import com.oplus.pantaconnect.discovery.core.model.FusionBlePacket
import com.oplus.pantaconnect.discovery.core.model.FusionLanPacket
import com.oplus.pantaconnect.discovery.discover.FusionServiceDiscOptions
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceInfo
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceListener
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceNode
import com.oplus.pantaconnect.sdk.discovery.fusion.TerminalInfo
import com.oplus.pantaconnect.fusionservice.FusionDiscoveryCache
import connservice.ConnServicePublisher
import connservice.ConnServiceSubscriber
import fusion.discovery.cache.ContextResolver
import fusion.discovery.cache.AdvertiserCache
import fusion.discovery.cache.DiscovererCache
import fusion.discovery.cache.FusionServiceContext
import fusion.discovery.cache.PublishServiceEvent
import fusion.discovery.cache.ServiceFoundDispatcher
import fusion.discovery.cache.UpdateDiscoveryTask
import fusion.discovery.cache.addToDataStoreJob
import fusion.discovery.cache.restoreDiscoveryJob
import fusion.discovery.cache.unregisterServiceCoroutine
import fusion.discovery.cache.updateServiceScanStateCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import querying.QueryingPacket
import statistic.FusionProviderStatistic
import talmeto.FusionCacheDataStore
import java.io.Serializable
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

/**
 * The fusion discovery and publish state of the process: one instance, made by
 * DiscoveryCoreFactoryImpl and kept in [instance]. The jobs of fusion.discovery.cache work on it.
 */
class FusionProvider internal constructor(
    internal val publisher: ConnServicePublisher,
    internal val subscriber: ConnServiceSubscriber,
    val ancsClient: AncsClient
) : FusionServiceBridge {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    val context: Lazy<Context> = lazy(ContextResolver.instance)

    /** The discovery caches kept on disk across restarts. */
    val dataStore: FusionCacheDataStore by lazy { FusionCacheDataStore(context.value) }

    /** Running discoveries, keyed by [buildServiceKey]. */
    internal val discoveryMap = ConcurrentHashMap<String, DiscovererCache>()

    /** Stored discovery caches, keyed by serviceId. */
    val discoveryCacheMap = ConcurrentHashMap<String, FusionDiscoveryCache>()

    /** Publish state events; an entity made from null tells collectors to stop all. */
    val channel = MutableSharedFlow<PublishServiceEvent>()

    /** Turns the scan of a stored service on or off (its pause flag is the opposite). */
    suspend fun applyServiceScanState(serviceId: String, shouldScan: Boolean) =
        updateServiceScanStateCoroutine(this, serviceId, shouldScan)

    /** Running publishes, keyed by [buildServiceKey]: the service told on query and its client. */
    internal val publishMap = ConcurrentHashMap<String, Pair<ServiceInfo, AdvertiserCache>>()

    /** The listener of each discovered serviceId, told of every node found for it. */
    val queryCallbacks = ConcurrentHashMap<String, ServiceListener>()

    /** Told when an announcing packet for its serviceId arrives from a remote device. */
    val serviceCallbacks = ConcurrentHashMap<String, RemoteServiceCallback>()

    /** The listeners of registered services, asked for the local service info on a query. */
    private val registeredListeners = ConcurrentHashMap<String, ServiceListener>()

    /** The publisher answers queries, the subscriber hands remote messages to its receiver. */
    private val serviceContext by lazy { FusionServiceContext(this, publisher, subscriber) }

    @Volatile
    private var serviceState = 0

    /** The LAN server, on whose group a query goes to the peers; the discovery core hands it over. */
    @Volatile
    internal var lanChannel: MulticastChannel? = null

    // ANCS nodes that no discovering client takes wake the client whose stored discovery asks for them.
    init {
        ancsClient.ancsCallback = ServiceFoundDispatcher(this)
    }

    fun interface RemoteServiceCallback {
        fun onRemoteService(deviceId: String, serviceInfo: ServiceInfo)
    }

    /**
     * Its receiver takes the process's one data bus subscriber, which the connection advertiser and discoverer also
     * set: the discovery core creates them first, so the peers' CSDP answers reach the receiver. release() ends the
     * subscription (the subscriber's start()), as theirs do.
     */
    override fun create() {
        subscriber.setListener(serviceContext.msgExecutor.value)
        FusionServiceBridge.config = this
        ancsClient.start()
        // The wake-up discoveries stored before the process ended run again (and their ANCS launch finds them).
        scope.launch { restoreDiscoveryJob(this@FusionProvider) }
    }

    override fun release() {
        subscriber.start()
        discoveryMap.clear()
        publishMap.clear()
        queryCallbacks.clear()
        registeredListeners.clear()
        serviceCallbacks.clear()
        if (FusionServiceBridge.config === this) FusionServiceBridge.config = null
    }

    /** The services of the running BLE (or AUTO) discoveries whose scan is not paused. */
    override fun getServiceList(): ArrayList<ServiceNode> {
        val nodes = ArrayList<ServiceNode>()
        for ((key, cache) in discoveryMap) {
            val parts = splitServiceKey(key)
            if (parts.size != 2 || cache.pauseScan) continue
            val strategy = cache.options.discoveryType
            if (strategy != StrategyType.BLE && strategy != StrategyType.AUTO) continue
            nodes.add(ServiceNode(parts[0], ServiceInfo(parts[0], ByteArray(0)), TerminalInfo("", "", DeviceType2.UNSPECIFIED), strategy))
        }
        return nodes
    }

    /** The local service published (or registered) under [name]; an empty serviceId when none. */
    @Throws(InterruptedException::class)
    override fun findServiceInfo(name: String): ServiceInfo {
        publishMap.values.firstOrNull { it.first.serviceId == name }?.let { return it.first }
        registeredListeners[name]?.queryLocalServiceInfo()?.let { return it }
        return ServiceInfo("", ByteArray(0))
    }

    override fun handleLanPacket(packet: FusionLanPacket) {
        serviceContext.msgExecutor.value.onMessage(packet.address, packet.buf)
    }

    /**
     * Tells each running, unpaused BLE or AUTO discovery of the packet's serviceId of the node; a
     * packet below a discovery's minimum RSSI is skipped. Fails when no discovery took the packet.
     */
    override fun handleBlePacket(packet: FusionBlePacket): Result<Unit> {
        val rssi = packet.rssi.toIntOrNull()
        var delivered = false
        for (strategy in listOf(StrategyType.BLE, StrategyType.AUTO)) {
            val cache = discoveryMap[buildServiceKey(packet.serviceId, strategy.name)] ?: continue
            val callback = cache.callback ?: continue
            if (cache.pauseScan) continue
            if (cache.options.minRssi != 0 && rssi != null && rssi < cache.options.minRssi) continue
            val terminal = TerminalInfo(packet.address, packet.deviceName, DeviceType2.UNSPECIFIED, deviceAddress = packet.address, rssi = packet.rssi)
            callback.onServiceFound(ServiceNode(packet.serviceId, ServiceInfo(packet.serviceId, packet.serviceData), terminal, StrategyType.BLE))
            delivered = true
        }
        return if (delivered) Result.success(Unit)
        else Result.failure(IllegalStateException("no discovery of serviceId ${packet.serviceId}"))
    }

    override suspend fun loadDiscoveryCache(): List<FusionDiscoveryCache> = dataStore.cacheFlow.first()

    /** Unbinds the ANCS device that the options (kind 2, UnbindRequest) name. */
    override fun unbindAncs(options: OptionsWrapper): Any? = ancsClient.unbindAncs(options)

    override fun startDiscovery(client: DiscoveryClient, name: String, options: FusionServiceDiscOptions, listener: ServiceListener): Serializable {
        options.client = client
        discoveryMap[buildServiceKey(name, options.discoveryType.name)] = DiscovererCache(client, options, listener, false)
        queryCallbacks[name] = listener
        registeredListeners[name] = listener
        serviceCallbacks[name] = RemoteServiceCallback { deviceId, info ->
            onServiceFound(ServiceNode(info.serviceId, info, TerminalInfo(deviceId, "", DeviceType2.UNSPECIFIED), options.discoveryType))
        }
        // A client that discovers an ANCS service gets the ANCS state and notifications by its package name.
        if (name in AncsConstants.SUPPORTED_TAGS) ancsClient.tasks[client.packageName] = DiscoveryListenerEntry(client, listener)
        // A wake-up discovery is kept on disk, so that its node launches the client's component later.
        val stored = discoveryCacheMap[name]
        if (options.wakeup != null) scope.launch { addToDataStoreJob(client, name, options, this@FusionProvider, stored) }
        DiscLog.logWarningWithTag(TAG, "startDiscovery: serviceId=$name, strategy=${options.discoveryType}")
        return Result.success(Unit)
    }

    /** Hands a found node to the listener of its serviceId. */
    override fun onServiceFound(node: ServiceNode) {
        val listener = queryCallbacks[node.serviceId]
        if (listener == null) {
            DiscLog.logInfoWithTag(TAG, "onServiceFound: [${node.serviceId}] not found in callback map!")
            return
        }
        listener.onServiceFound(node)
    }

    /**
     * Asks the ANCS state machine to bind the iPhone at the options' Bluetooth address, as
     * activeAncs hands over its requests. Success means the request was handed over, not that the
     * bind completed; an address the adapter knows no device for fails.
     */
    override fun bindAncs(options: BindAncsOptions): Any? {
        DiscLog.logWarningWithTag(TAG, "bindAncs: $options")
        val device = runCatching { ancsClient.stateMachine.bluetoothAdapter.getRemoteDevice(options.bluetoothMac) }.getOrNull()
            ?: return Result.failure<Unit>(ServiceException(ErrorCode2.INTERNAL_ERROR, "Invalid bluetoothMac"))
        val event = BindRequestEvent(BindRequestParams(device, options.deviceId, options.ancsConfig, options.ancsName))
        ancsClient.stateMachine.triggerOrReport(event, options.deviceId)
        return Result.success(Unit)
    }

    /**
     * A service of this device (as its receiver answers a peer's query) is told to [listener] at once: the answer to a
     * query rides the data bus's fan-out, which never reaches the device itself. Else asks the peers on the LAN group
     * for the service [name]: the announcing packet of a peer that publishes it (FusionMsgReceiver) tells [listener]
     * its info; with none in FusionProviderStatistic.TIMEOUT_MS, an empty one.
     */
    override fun updateServiceInfo(name: String, listener: ServiceResolvedListener) {
        findServiceInfo(name).takeIf { it.serviceId == name }?.let { return listener.onServiceResolved(name, it) }
        val discovery = serviceCallbacks[name]
        val query = object : RemoteServiceCallback {
            // The answer or the timeout, whichever comes first, ends the query and hands the callback back.
            override fun onRemoteService(deviceId: String, serviceInfo: ServiceInfo) {
                if (!(if (discovery == null) serviceCallbacks.remove(name, this) else serviceCallbacks.replace(name, this, discovery))) return
                discovery?.onRemoteService(deviceId, serviceInfo)
                listener.onServiceResolved(name, serviceInfo)
            }
        }
        serviceCallbacks[name] = query
        FusionProviderStatistic.runTimeout(FusionProviderQueryEvent(DeviceTypes.getLocalDeviceType().major, System.currentTimeMillis(), name)) {
            query.onRemoteService("", ServiceInfo("", ByteArray(0)))
        }
        lanChannel?.let { MulticastChannel.SsdpSender.sendSearch(it, QueryingPacket(0, QueryPayload(name, 1)).pack()) }
    }

    override fun reportServiceEvent(code: Int, first: String, second: String, third: String, fourth: String) {
        DiscLog.logWarningWithTag(TAG, "serviceEvent code=$code, serviceId=$first, strategy=$second, errorCode=$third, reason=$fourth")
    }

    /**
     * Asks the ANCS state machine to connect (enable) or drop (disable) the bound device named by
     * its hex protocolDeviceId, and answers the device's ANCS state as the request finds it.
     */
    override fun activeAncs(protocolDeviceId: String, enable: Boolean): Result<*> {
        if (protocolDeviceId.isEmpty()) {
            return Result.failure<Unit>(ServiceException(ErrorCode2.INTERNAL_ERROR, "Invalid protocolDeviceId"))
        }
        val deviceId = ProtocolDeviceId.create(ParsingUtils.parseHex(protocolDeviceId), null)
        // An active request carries its connectionId as topology and the device as routerTable.
        val event = if (enable) {
            ActiveRequestState(RouterConfig(4, Any().hashCode().toString(), deviceId))
        } else {
            InactiveRequestState(InactiveRequest(deviceId))
        }
        ancsClient.stateMachine.triggerOrReport(event, deviceId)
        return Result.success(ancsClient.currentStateNode(deviceId))
    }

    /** A publish with a duration ends by itself then, and its listener is told why it stopped. */
    override fun startPublish(client: DiscoveryClient, info: ServiceInfo, options: ServicePublishOptions, listener: DeviceFoundListener): Serializable {
        val key = buildServiceKey(info.serviceId, options.publishType.name)
        val entry = info to AdvertiserCache(client, listener)
        publishMap[key] = entry
        DiscLog.logWarningWithTag(TAG, "startPublish: serviceId=${info.serviceId}, strategy=${options.publishType}")
        if (options.duration > 0) {
            scope.launch {
                delay(options.duration)
                if (publishMap.remove(key, entry)) listener.onDeviceFound("0", "publish time out")
            }
        }
        return Result.success(Unit)
    }

    override fun setServiceState(state: Int) {
        serviceState = state
    }

    /** BLE first, then LAN and NSD; the others last. */
    override fun getStrategyPriority(strategy: StrategyType): Int = when (strategy) {
        StrategyType.BLE -> 0
        StrategyType.LAN -> 1
        StrategyType.NSD -> 2
        else -> 3
    }

    /** The priority of the strategy while a discovery of [name] runs with it, else null. */
    override fun getStrategyValue(name: String, strategy: StrategyType): Int? =
        if (discoveryMap.containsKey(buildServiceKey(name, strategy.name))) getStrategyPriority(strategy) else null

    /** A hit of the LE persistent scan: a BLE packet for each service that the scan runs for. */
    override fun notifyConnectionChange(result: FusionLePersistentDiscoveredResult) {
        val scanResult = result.scanResult
        val data = scanResult.scanRecord?.bytes ?: ByteArray(0)
        val name = scanResult.scanRecord?.deviceName ?: ""
        for (serviceId in getServiceList().map { it.serviceId }.distinct()) {
            handleBlePacket(FusionBlePacket(scanResult.device.address, name, serviceId, data, scanResult.rssi.toString()))
        }
    }

    fun stopDiscoveryService(serviceId: String, strategyName: String) {
        val cache = discoveryMap.remove(buildServiceKey(serviceId, strategyName))
        if (discoveryMap.keys.none { splitServiceKey(it)[0] == serviceId }) {
            queryCallbacks.remove(serviceId)
            registeredListeners.remove(serviceId)
            serviceCallbacks.remove(serviceId)
            // Its last discovery unregistered, the service's stored wake-up goes too.
            scope.launch { unregisterServiceCoroutine(this@FusionProvider, serviceId) }
        }
        cache?.callback?.onRegisterServiceStop(0, "stopped")
    }

    fun stopPublish(serviceId: String, strategyName: String) {
        publishMap.remove(buildServiceKey(serviceId, strategyName))?.second?.callback?.onDeviceFound("0", "publish stopped")
    }

    /** Sets the pause flag of the stored cache and of the running discoveries of [serviceId]. */
    suspend fun updateServicePauseScanFlag(serviceId: String, pause: Boolean) {
        for ((key, cache) in discoveryMap) {
            if (splitServiceKey(key)[0] == serviceId) cache.pauseScan = pause
        }
        discoveryCacheMap[serviceId]?.let {
            discoveryCacheMap[serviceId] = it.toBuilder().setPauseScan(pause).build()
        }
        restartLePersistentScan()
    }

    /** The LE persistent scan takes its filters from [getServiceList] when it is adjusted again. */
    fun restartLePersistentScan() {
        DiscLog.logWarningWithTag(TAG, "restartLePersistentScan, services=${getServiceList().size}")
    }

    /** The Apple Watch listener discovers, and answers queries for, the BLE "OPhone" service. */
    /**
     * Ends what the dead client process [pid] registered: its discoveries go through
     * UpdateDiscoveryTask (wakeup ones keep their entry, the others are removed) and its publishes
     * are dropped.
     */
    fun stopRegisterServiceByPid(pid: Int) {
        val update = UpdateDiscoveryTask(this)
        for ((key, cache) in discoveryMap.entries.toList()) {
            if (cache.client.processId == pid) {
                cache.callback?.let { registeredListeners.remove(splitServiceKey(key)[0], it) }
                update(key, cache)
            }
        }
        publishMap.entries.removeIf { it.value.second.client.processId == pid }
        DiscLog.logWarningWithTag(TAG, "stopRegisterServiceByPid: pid=$pid")
    }

    fun registerAppleWatch(listener: ServiceListener) {
        startDiscovery(DiscoveryClient(APPLE_WATCH_SERVICE_ID), APPLE_WATCH_SERVICE_ID,
            FusionServiceDiscOptions(discoveryType = StrategyType.BLE), listener)
    }

    companion object {
        private const val TAG = "FusionProvider"
        private const val APPLE_WATCH_SERVICE_ID = "OPhone"

        @Volatile
        var instance: FusionProvider? = null

        /** "serviceId_STRATEGY": the serviceId is the text before "_" and the strategy's name, which may hold "_" too. */
        fun buildServiceKey(serviceId: String, strategyName: String): String = "${serviceId}_$strategyName"

        fun splitServiceKey(key: String): List<String> {
            val strategy = StrategyType.values().map { it.name }.filter { key.endsWith("_$it") }.maxByOrNull { it.length }
                ?: return key.split("_", limit = 2)
            return listOf(key.removeSuffix("_$strategy"), strategy)
        }
    }
}
