/*
 * Runs LAN device discovery and turns incoming LAN packets into discovery results. startDiscovery
 * (reached through dispatchRequest) checks every DiscoveryResource, replaces the caller's previous
 * session, and launches a job that runs each resource's periodic query. It records a ScanSession
 * in tasks, and a watcher coroutine retires that session when its job ends. onMessage forwards
 * non-ANNOUNCE payloads raw and parses ANNOUNCE payloads into SdpAnnounceResult plus listener
 * callbacks. Network callbacks open and close the transport, and stop every session once neither
 * AP nor WLAN is available. bindAccount sends TCP probes; the account and cloud methods delegate
 * to lanInfoRepository.
 */
package discovery.lan

import app.codec.CommonUtils
import app.codec.getDeviceName
import app.codec.fetchAccountDigest
import app.AppContext as ContextProvider
import app.contract.BoundDeviceInfo
import app.contract.CloudDeviceData
import app.contract.CloudDeviceItem
import app.contract.CloudDiscoveryVersion
import app.contract.DeviceType2 as DeviceType
import app.contract.DeviceTypes
import app.contract.DiscoveryClient
import app.contract.DiscoveryStrategy2 as DiscoveryStrategy
import app.contract.CloudDiscoveryVersion as DiscoveryVersion
import app.contract.ErrorCode2 as ErrorCode
import app.contract.ServiceException
import app.device6.DeviceHelper
import app.discovery.result.AgingDiscResultRepository
import app.discovery.result.FusionLanDiscoveredResult
import app.discovery.result.SdpAnnounceResult
import app.discovery.udp.Endpoint
import app.discovery.udp.MessageListener
import app.discovery.udp.ReceivedPacket
import advertise2.StatusCallback as CloudLifecycleHandler
import app.log5.DiscLog
import app.listener2.DiscoveryOptions2 as BaseServiceOptions
import app.listener2.DeviceDiscoveryOptions
import app.listener2.ProbeOptions
import app.peldato.cloud.NetRegisterCentral2 as CloudDiscoveryCenter
import utils.CommonUtils as PlatformUtils
import encoding.ParsingUtils.maskLeadingHalf
import app.service.api.AccountRepository
import app.service.api.ServiceDispatcher
import app.blescan.TimeSource
import deviceid.LocalDeviceId
import discovery8.CloudDiscoveredResultOption
import discovery8.LanDiscoveredResultOption
import discovery8.LanDiscoveryStartedOption
import discovery8.LanDiscoveryStoppedOption
import discovery8.OptionRegistry
import discovery8.ReceiveSdpAnnounceOption
import discovery.output.DiscoveredResultRouter
import discovery.output.ResultOutput
import discovery.resource.DiscoveryResource
import discovery.resource.ProbeRequest
import discovery.stat.CloudDiscStats
import discovery.stat.LanDiscStats
import lan.AndroidTcpProbeClient
import lan.BraviVia
import bravivia.BraviViaScreenObserver
import bravivia.ScreenOffHandler
import bravivia.ScreenOnHandler
import sysevent.SysEventTopic
import com.oplus.pantaconnect.discovery.core.model.FusionLanPacket
import com.oplus.pantaconnect.discovery.core.model.NetInterfaceType
import com.oplus.peldato.discovery.lanprovider.packet.AnnouncePacket
import com.oplus.peldato.discovery.lanprovider.packet.QueryPacket
import kotlinx.coroutines.CoroutineScope
import peldato.config.SupportedLinkReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference

/**
 * 局域网设备发现实现类
 */
class LanDiscover(
    networkMonitor: BraviVia,
    connectionManager: AndroidTcpProbeClient,
    eventBus: DiscoveredResultRouter,
    private val stateHolder: BraviViaScreenObserver,
    internal val lanInfoRepository: CloudDiscoveryCenter,
    internal val braviVia: AgingDiscResultRepository
) : ServiceDispatcher, MessageListener, CloudLifecycleHandler, AccountRepository {
    /**
     * Holds the shared log tag and the end-of-job handler that the watcher in startDiscovery calls
     * once a session's query job has completed or been cancelled.
     */
    companion object {
        private const val TAG = "LanDiscover"

        /**
         * 停止扫描设备任务。
         *
         *  - 回调 onLanDiscoveryStopped 接口
         *  - 停止周期性发送 [QueryPacket] 数据包。
         *
         * @param session
         */
        @JvmStatic
        @JvmName("timeoutLanDiscoveryTask")
        private fun LanDiscover.timeoutLanDiscoveryTask(session: ScanSession) {
            val tasks: ConcurrentHashMap<DiscoveryClient, ScanSession> = this.tasks
            // No entry means the session was already removed by stopDiscovery, onUnavailable or a
            // restart, and its stop was already handled there.
            val other = tasks[session.client] ?: return
            // Differing hash codes mean the map now holds a different session, for example one
            // installed by a later startDiscovery for the same client. That newer session is left
            // running and no stop is reported for the old one.
            if (other.hashCode() != session.hashCode()) {
                return
            }

            val stopTask = tasks.remove(session.client)
            if (null != stopTask) {
                val client = stopTask.client

                DiscLog.logWarningWithTag(
                    TAG,
                    "timeoutLanDiscoveryTask client=${client}, job=${stopTask.job.hashCode()}"
                )

                // Launched on the scope so this non-suspending method returns at once; when
                // reached from the watcher the job has already finished, so cancelling it does
                // nothing.
                scope.launch {
                    stopTask.job.cancelAndJoin()
                }

                // Every registered listener, including the two stat listeners added in create, is
                // told the session stopped, with this method's name as the reason.
                OptionRegistry.discoveryListeners.values.forEach {
                    it.onLanDiscoveryStopped(
                        LanDiscoveryStoppedOption(client),
                        "timeoutLanDiscoveryTask",
                    )
                }
            }
        }
    }

    /**
     * The constructor's BraviVia kept as a LanTransport; onAvailable and onUnavailable open and
     * close one interface at a time through it.
     */
    internal val networkMonitor: LanTransport = networkMonitor

    /**
     * The TCP probe sender used only by bindAccount's retry loop.
     */
    internal val connectionManager: LanTransport = connectionManager

    /**
     * Sink for every FusionLanDiscoveredResult and SdpAnnounceResult built in onMessage.
     */
    internal val eventBus: ResultOutput = eventBus

    /**
     * All background work runs here on the IO dispatcher: query jobs, their watchers,
     * cancellations, the periodic-query starter and probe sends.
     */
    internal val scope = CoroutineScope(Dispatchers.IO)

    /** NetRegisterCentral's name for the result repository ([braviVia]). */
    internal val hpAware: AgingDiscResultRepository get() = braviVia

    /**
     * Each hook (beforeAcquireResource, beforePeriodicQuery, startPeriodicQuery, probe) walks this
     * list in order, and a failure stops the walk. When the list is empty, every check passes and
     * the query job finishes immediately, so the watcher retires the session right after it
     * starts.
     */
    internal val resources: MutableList<DiscoveryResource> = ArrayList()


    /**
     *  时间接口
     */
    private val clock: TimeSource = DeviceHelper()

    /**
     *  管理扫描设备任务集合
     */
    private val tasks = ConcurrentHashMap<DiscoveryClient, ScanSession>()

    /**
     * 延迟初始化的 AppCloudService。
     */
    internal val lazyCloudStatus: Lazy<SupportedLinkReader> = lazy(ServiceResolver)


    /**
     * 维护现在正在探测的设备
     */
    val currentTarget = AtomicReference<EmptyHolder?>(null)

    /** PeriodicQueryLambda's name for timeoutLanDiscoveryTask. */
    internal fun onTaskTimeout(session: ScanSession) = timeoutLanDiscoveryTask(session)

    /**
     * The stat listeners are stored under fixed keys, so a repeated call replaces them rather than
     * adding duplicates.
     */
    override fun create() {
        OptionRegistry.discoveryListeners["CloudDiscStat"] = CloudDiscStats()
        OptionRegistry.discoveryListeners["LanDiscStat"] = LanDiscStats()

        // compareAndSet lets only the first of several or concurrent create calls register the
        // screen handlers; release flips the flag back.
        if (stateHolder.isRegistered.compareAndSet(false, true)) {
            stateHolder.context = ContextProvider.get()
            stateHolder.eventRegistry.register(SysEventTopic.ScreenOn, ScreenOnHandler(stateHolder))
            stateHolder.eventRegistry.register(SysEventTopic.ScreenOff, ScreenOffHandler(stateHolder))
        }
    }

    /** ServiceDispatcher's names for stopDiscovery and startDiscovery. */
    override fun isDispatchable(client: DiscoveryClient): Boolean? = stopDiscovery(client).getOrNull()

    /**
     * Routes a dispatched request straight to startDiscovery.
     */
    override suspend fun dispatchRequest(options: BaseServiceOptions): Result<Boolean> = startDiscovery(options)

    fun stopDiscovery(client: DiscoveryClient): Result<Boolean> {
        DiscLog.logWarningWithTag(TAG, "stopDiscovery, client=${client}")

        // The entry is removed before any callback, so a watcher finishing at the same time finds
        // nothing in timeoutLanDiscoveryTask and does not report a second stop.
        val task = tasks.remove(client)

        var isSuccess = false
        if (null != task) {
            stopLanDiscoveryTask(task, "stopDiscovery")
            // 接口回调，先移除 task，然后回调
            OptionRegistry.discoveryListeners.values.forEach {
                it.onLanDiscoveryStopped(
                    LanDiscoveryStoppedOption(client),
                    "stopDiscovery",
                )
            }
            isSuccess = true
        }

        // A client with no session gets success(false); this method never returns a failure.
        return Result.success(isSuccess)
    }

    override fun release() {
        // Runs only while create's registration is active, so a double release unregisters once.
        if (stateHolder.isRegistered.compareAndSet(true, false)) {
            stateHolder.eventRegistry.unregister(SysEventTopic.ScreenOn)
            stateHolder.eventRegistry.unregister(SysEventTopic.ScreenOff)
        }
    }

    override fun onUnavailable(netInterfaceType: NetInterfaceType, interfaceName: String) {
        DiscLog.logWarningWithTag(
            TAG,
            "networkUnavailable nif=${netInterfaceType}, sizeOfTasks=${tasks.size}"
        )

        // The interface is closed first, whatever happens to the sessions below.
        networkMonitor.close(netInterfaceType, interfaceName)

        // 网络不可用，停止在这个网络上扫描设备任务
        if (!PlatformUtils.isApAvailable() && !PlatformUtils.isWlanAvailable()) {
            // Sessions are stopped only when both AP and WLAN are down; losing a single interface
            // leaves the scans running.
            for ((k, v) in tasks) {
                // Two-argument remove succeeds only while k still maps to v, so a session replaced
                // concurrently is neither cancelled here nor reported.
                if (tasks.remove(k, v)) {
                    stopLanDiscoveryTask(v, "NetworkUnavailable")
                    OptionRegistry.discoveryListeners.values.forEach {
                        it.onLanDiscoveryStopped(
                            LanDiscoveryStoppedOption(k),
                            "NetworkUnavailable",
                        )
                    }
                }
            }
            tasks.clear()
        }

        Result.success(Unit).onFailure {
            DiscLog.logInfoWithTag(TAG, "closeBraviVia failed. message=${it.message}")
        }
    }

    override fun onAvailable(netInterfaceType: NetInterfaceType, interfaceName: String) {
        DiscLog.logWarningWithTag(TAG, "networkAvailable nif=${netInterfaceType}")

        // return@run below leaves only this block, not onAvailable, so the failure goes to result
        // and is logged.
        val result = run {
            resources.forEach {
                // The first resource whose beforeAcquireResource fails ends the check, and the
                // interface is not opened. Resources later in the list are not asked.
                val exception = it.beforeAcquireResource().exceptionOrNull()
                if (exception != null) {
                    DiscLog.logInfoWithTag(TAG, "beforeAcquireResource failed. message=${exception.message}")
                    return@run Result.failure<Unit>(exception)
                }
            }

            networkMonitor.open(netInterfaceType, interfaceName)
            Result.success(Unit)
        }

        result.onFailure {
            DiscLog.logInfoWithTag(TAG, "openBraviVia failed. message=${it.message}")
        }
    }

    override fun onMessage(packet: ReceivedPacket) {
        // The payload bytes are decoded with the platform default charset only for this prefix
        // test.
        if (!String(packet.payload).startsWith("ANNOUNCE")) {
            // Non-ANNOUNCE payloads are wrapped whole with host, port and interface type and
            // handed to eventBus without parsing.
            val resultOutput = FusionLanDiscoveredResult(
                packet.host,
                FusionLanPacket(packet.payload, packet.host, packet.port, packet.netType, true)
            )
            eventBus.consume(resultOutput)
            return
        }

        // A null parse is turned into an exception so that the onSuccess chain below is skipped
        // for unparseable announces.
        runCatching {
            AnnouncePacket.nativePackAnnounce(packet.payload)
                ?: throw ServiceException(ErrorCode.INTERNAL_ERROR, "nativePackAnnounce return null")
        }.onSuccess { announcePacket ->
            announcePacket.remoteProtocolDeviceId().onSuccess { remoteProtocolDeviceId ->
                // 只回调有效的 AnnouncePacket
                val remoteAddress = "${packet.host}:${packet.port}"

                // 远端设备类型与本机类型为特定组合时不处理该 ANNOUNCE 包
                val remoteDeviceType = announcePacket.deviceType
                val phone = DeviceType.PHONE
                // The raw remote deviceType is compared with the local type. A local PAD drops
                // remote 8, a local PHONE drops remote 10, and every other pairing goes on.
                if (
                    (remoteDeviceType == 8 && DeviceTypes.getLocalDeviceType() == DeviceType.PAD)
                    || (remoteDeviceType == 10 && DeviceTypes.getLocalDeviceType() == phone)
                ) {
                    DiscLog.logErrorWithTag(
                        TAG,
                        "Unsupported announcePacket, localDeviceType=${DeviceTypes.getLocalDeviceType()}, remoteDeviceType=${remoteDeviceType}"
                    )
                    // Non-local return out of onMessage, allowed because runCatching and onSuccess
                    // are inline functions.
                    return
                }

                DiscLog.logErrorWithTag(
                    TAG,
                    "onDiscoveredResult name=${maskLeadingHalf(announcePacket.deviceName)}, address=${maskLeadingHalf(remoteAddress)}"
                )

                // The digest is optional: when it cannot be read, connectionInfo is null and the
                // announce is still delivered.
                val remoteAccountDigest = announcePacket.remoteAccountDigest().getOrNull()
                // The cached register packet is looked up by protocol id. Its failure is discarded
                // by getOrNull, so an uncached device still produces a result with sessionId ""
                // and mediaInfo null.
                val lookupResult = lanInfoRepository.lanDeviceRegistry.findByProtocolDeviceId(remoteProtocolDeviceId)
                    ?.let { Result.success(it) }
                    ?: Result.failure(ServiceException(ErrorCode.INTERNAL_ERROR, "No RegisterPacket in cached, protocolDeviceId=${remoteProtocolDeviceId.deviceIdHex}"))

                val registerPacket = lookupResult.getOrNull()

                val headerInfo = lanInfoRepository.lanDeviceRegistry.clientInfo

                // port is the announce's connectionServicePort, not the UDP source port. mediaInfo
                // builds its version from the register packet's minor and patch numbers, so minor
                // 2 and patch 5 give DiscoveryVersion(2, 5).
                eventBus.consume(
                    SdpAnnounceResult(
                        address = packet.host,
                        port = announcePacket.connectionServicePort,
                        announcement = remoteProtocolDeviceId,
                        deviceInfo2 = announcePacket.remoteDeviceType(),
                        connectionInfo = remoteAccountDigest,
                        deviceName = announcePacket.deviceName,
                        serviceInfo = packet.endpoint,
                        sessionId = registerPacket?.remoteDeviceId ?: "",
                        mediaInfo = registerPacket?.let { DiscoveryVersion(it.minorVersion, it.patchVersion) },
                        pgyClientInfo = headerInfo
                    )
                )

                OptionRegistry.discoveryListeners.values.forEach {
                    // The endpoint kind decides the extra callback: a Udp endpoint reports a LAN
                    // discovery and a CallbackEndpoint reports a cloud discovery.
                    // onReceiveSdpAnnounce is called for every accepted announce.
                    if (packet.endpoint is Endpoint.Udp) {
                        it.onLanDiscovered(
                            LanDiscoveredResultOption(
                                announcePacket.deviceName,
                                remoteProtocolDeviceId,
                                DeviceTypes.fromMajor(announcePacket.deviceType)
                            )
                        )
                    }

                    if (packet.endpoint is Endpoint.CallbackEndpoint) {
                        it.onCloudDiscovered(
                            CloudDiscoveredResultOption(
                                announcePacket.deviceName,
                                remoteProtocolDeviceId,
                                DeviceTypes.fromMajor(announcePacket.deviceType)
                            )
                        )
                    }

                    it.onReceiveSdpAnnounce(
                        ReceiveSdpAnnounceOption(
                            announcePacket.deviceName,
                            remoteProtocolDeviceId,
                            DeviceTypes.fromMajor(announcePacket.deviceType)
                        )
                    )
                }

                // Ends onMessage after delivery; the onFailure below runs only when the announce
                // carries no valid protocol device id.
                return
            }.onFailure { exception ->
                DiscLog.logInfoWithTag(
                    TAG,
                    "Invalid announcePacket, name=${maskLeadingHalf(announcePacket.deviceName)}, message=${exception.message}"
                )
            }
        }
    }

    override fun getDispatchResult(options: BaseServiceOptions): Int {
        // Returns 100 only for LAN-strategy options whose type string differs from
        // "ServiceDiscoveryOptions"; every other request gets 0.
        if (options.plan.strategy != DiscoveryStrategy.LAN) {
            return 0
        }

        if (options.type == "ServiceDiscoveryOptions") {
            return 0
        }

        return 100
    }

    suspend fun startDiscovery(options: BaseServiceOptions): Result<Boolean> {
        DiscLog.logWarningWithTag(TAG, "startDiscovery client=${options.client}")

        // Only DeviceDiscoveryOptions can start a scan; any other options yield an INTERNAL_ERROR
        // failure and no listener callback.
        val result: Result<Boolean> = when (options) {
            is DeviceDiscoveryOptions -> run {
                resources.forEach {
                    // A failing beforePeriodicQuery ends the start before anything changes: the
                    // old session keeps running and no start is reported.
                    val exception = it.beforePeriodicQuery().exceptionOrNull()
                    if (null != exception) {
                        DiscLog.logInfoWithTag(
                            TAG,
                            "beforePeriodicQuery failed. message=${exception.message}"
                        )
                        return@run Result.failure(exception)
                    }
                }

                // A restart for the same client cancels the old job first. Because the old session
                // leaves the map, its watcher sees a different entry in timeoutLanDiscoveryTask,
                // so no stop is reported for it.
                tasks.remove(options.client)?.also { task ->
                    stopLanDiscoveryTask(task, "startPeriodicQuery")
                }

                scope.launch {
                    // Runs in its own coroutine, separate from the session job stored below, and
                    // is not cancelled by stopDiscovery.
                    StartPeriodicQueryJob(this@LanDiscover).run()
                }

                // 周期性发送 QueryPacket 数据包
                val job = scope.launch {
                    // Resources run their periodic queries one after another inside this job. The
                    // session lasts until the job completes or is cancelled.
                    resources.forEach {
                        it.startPeriodicQuery(options)
                    }
                }

                // 将 job 保存到 tasks
                val session = ScanSession(options.client, job)
                // The watcher below is launched only after this put, so when it calls
                // timeoutLanDiscoveryTask the session is present unless it was stopped or replaced
                // meanwhile.
                tasks[options.client] = session

                // 周期性扫描设备超时处理
                val timestamp = clock.currentTimeMillis()
                // join returns on normal completion and on cancellation alike. With timestamp 1000
                // and now 31000 the log shows 30000ms, and then the session is retired.
                scope.launch {
                    session.job.join()

                    val now: Long = clock.currentTimeMillis()
                    DiscLog.logWarningWithTag(
                        TAG,
                        "finishedLanDiscoveryTask client=${session.client} ${now - timestamp}ms"
                    )
                    timeoutLanDiscoveryTask(session)
                }

                Result.success(true)
            }

            else -> {
                Result.failure(
                    ServiceException(
                        ErrorCode.INTERNAL_ERROR,
                        "Only support DeviceDiscOptions."
                    )
                )
            }
        }

        result.exceptionOrNull()?.let {
            DiscLog.logInfoWithTag(TAG, "startPeriodicQuery failed. message=${it.message}")
        }

        // Listeners hear of the start only on success, with an empty reason, possibly just before
        // or after the watcher reports the stop for a job that ends at once.
        if (result.isSuccess) {
            OptionRegistry.discoveryListeners.values.forEach {
                it.onLanDiscoveryStarted(
                    LanDiscoveryStartedOption(options.client),
                    "",
                )
            }
        }

        return result
    }

    /**
     * Builds a QueryPacket from the local identity, checks every resource's probe, then sends the
     * packet by TCP in the background. The method's result reflects only the local steps, not
     * delivery.
     */
    override fun bindAccount(options: ProbeOptions): Result<Boolean> {
        val deviceName = options.deviceName
        DiscLog.logWarningWithTag(TAG, "probe, client=$deviceName")

        val protocolDeviceId = LocalDeviceId.getProtocolDeviceId()
        val deviceType = DeviceTypes.getLocalDeviceType().major
        val deviceNameStr = CommonUtils.getDeviceName()
        // An unavailable account digest becomes "" instead of failing the probe.
        val remoteAccountDigest =
            app.codec.CommonUtils.fetchAccountDigest().getOrNull()?.hexAddress ?: ""

        val unpackResult = QueryPacket(
            protocolDeviceId = protocolDeviceId.deviceIdCopy,
            accountDigest = remoteAccountDigest,
            deviceType = deviceType,
            deviceName = deviceNameStr
        ).unpack()

        unpackResult.exceptionOrNull()?.let {
            DiscLog.logInfoWithTag(
                TAG,
                "Unpack tcp probe packet failed,message=${it.message}"
            )
            // The packet is built from local data only, so a failure here is reported as
            // LAN_ERROR_UNPACK_QUERY_PACKET before any resource or network is used.
            return Result.failure(ServiceException(ErrorCode.LAN_ERROR_UNPACK_QUERY_PACKET))
        }

        val packet = unpackResult.getOrThrow()
        val deviceId = options.protocolDeviceId
        val isForced = options.isForced
        val remoteAddress = options.ipv4
        val probeRequest = ProbeRequest(remoteAddress, deviceName, deviceId, isForced)
        // The first resource that rejects the ProbeRequest aborts the probe, and nothing is sent.
        resources.forEach {
            it.probe(probeRequest).exceptionOrNull()?.let { exception ->
                DiscLog.logErrorWithTag(TAG, "Probe failed, message=${exception.message}")
                return Result.failure(exception)
            }
        }

        // The target is set to a fresh EmptyHolder before sending and cleared only after three
        // failed attempts; on success it stays set.
        scope.launch {
            // 将要探测的目标保存在临时结构中
            currentTarget.set(EmptyHolder())

            // 发送 TCP probe packet，最多尝试 3 次
            repeat(3) {
                // Up to three attempts run back to back with no delay. A success on the second try
                // logs size=2 and leaves the coroutine.
                val success = connectionManager.publishTcpProbe(remoteAddress, deviceId, packet, isForced).isSuccess
                if (success) {
                    DiscLog.logDebugWithTag(
                        TAG,
                        "Publish probe packet success, name=${maskLeadingHalf(deviceName)}, address=${
                            maskLeadingHalf(remoteAddress)
                        }, size=${it + 1}"
                    )
                    return@launch
                }

                DiscLog.logDebugWithTag(
                    TAG,
                    "Publish probe packet failed, lan=${maskLeadingHalf(deviceName)}@${maskLeadingHalf(remoteAddress)}, size=${it + 1}"
                )
            }

            currentTarget.set(null)

            DiscLog.logDebugWithTag(TAG, "Publish probe packet exceed the maximum limit.")
        }

        // Returned as soon as the send coroutine is launched, even if every attempt later fails.
        return Result.success(true)
    }

    override suspend fun getAccountToken(): Result<String> = lanInfoRepository.getIosKeyHash()

    override suspend fun updateAccount(appId: String, account: String, data: String): Result<Boolean> =
        lanInfoRepository.bindIosConnect(appId, account, data)


    override suspend fun queryAccount(appId: String, bindData: String): Result<Boolean> =
        lanInfoRepository.unbindIos(appId, bindData)

    override suspend fun listAccounts(): Result<List<BoundDeviceInfo>> = lanInfoRepository.queryIosBindHistory()

    override fun clearAccount(): Result<String> {
        // The label passed down names the original operation, not this method.
        val caller = "getLocalRemoteDeviceId"
        val localRemoteDeviceId = lanInfoRepository.getLocalRemoteDeviceIdInternal(caller)
        // A blank id is treated as unset and returned as INTERNAL_ERROR rather than an empty
        // success.
        if (localRemoteDeviceId.isBlank()) {
            DiscLog.logErrorWithTag("NetRegisterCentral","getLocalRemoteDeviceId is blank!!!")

            return Result.failure(ServiceException(ErrorCode.INTERNAL_ERROR, "localRemoteDeviceId is blank"))
        }

        return Result.success(localRemoteDeviceId)
    }

    override suspend fun unbindAccount(): Result<String> {
        // The server domain string is the result: a failure is logged and rethrown wrapped as a
        // new failure, and a success is passed through unchanged.
        val getServerDomain =
            lanInfoRepository.getServerDomain()
        val failureOrNull: Throwable? = getServerDomain.exceptionOrNull()
        if (failureOrNull != null) {
            DiscLog.logInfoWithTag(
                TAG,
                "quavafen, getServerDomain failed, error=$failureOrNull"
            )

            return Result.failure(failureOrNull)
        }

        return getServerDomain
    }

    override suspend fun fetchAccountInfo(doSyncNow: Boolean): Result<CloudDeviceData> {
        // A discovery version that fails the named check gets CLOUD_CONNECT_NOT_SUPPORT without
        // contacting lanInfoRepository.
        if (!CloudDiscoveryVersion.discoveryVersion.checkQuavaFen("getCloudDeviceData")) {
            return Result.failure(ServiceException(ErrorCode.CLOUD_CONNECT_NOT_SUPPORT))
        }

        return try {
            // The fetch and the mapping must finish within 3000 ms, or the timeout branch below
            // returns the timeout as a failure.
            withTimeout(3000L) {
                val getCloudDeviceData = lanInfoRepository.getCloudDeviceData(doSyncNow)
                getCloudDeviceData.exceptionOrNull()?.let {
                    DiscLog.logInfoWithTag(
                        TAG,
                        "quavafen, downloadLanInfo failed, allowDownload:$doSyncNow, " +
                            "error=${it}"
                    )

                    // Exits only the withTimeout block with the repository's failure, which then
                    // becomes this method's result.
                    return@withTimeout Result.failure<CloudDeviceData>(it)
                }

                val info = getCloudDeviceData.getOrThrow()
                // Each cached packet's minorVersion becomes the item's majorVersion and its
                // patchVersion the minorVersion, matching the shift used for mediaInfo in
                // onMessage.
                val deviceList = info.first.map { packet ->
                    CloudDeviceItem(
                        cloudDiscoveryVersion = DiscoveryVersion(
                            majorVersion = packet.minorVersion,
                            minorVersion = packet.patchVersion
                        ),
                        accountDigest = packet.accountDigest,
                        deviceType = packet.deviceType,
                        deviceName = packet.deviceName,
                        ipv4 = packet.ipv4,
                        protocolDeviceId = packet.protocolDeviceId,
                        deviceClientId = packet.deviceClientId,
                        pushToClient = packet.pushToClient,
                        flag = packet.flag,
                        registerId = packet.registerId,
                        remoteDeviceId = packet.remoteDeviceId,
                        pgyNetworkMember = packet.pgyNetworkMember,
                        pgyMemberPassword = packet.pgyMemberPassword
                    )
                }.toList()

                // The pair's second element is passed through as the client info beside the mapped
                // device list.
                Result.success(
                    CloudDeviceData(
                        pgyClientInfo = info.second,
                        devices = deviceList
                    )
                )
            }
        } catch (e: TimeoutCancellationException) {
            DiscLog.logInfoWithTag(TAG, "quavafen, getCloudDeviceData timeout:$e")

            // Only the timeout is caught; other exceptions thrown by the fetch leave this method.
            Result.failure(e)
        }
    }

    /**
     * 停止扫描设备任务。
     *
     *  - 停止周期性发送 [QueryPacket] 数据包。
     *
     * @param task
     * @param reason 停止扫描原因
     */
    internal fun stopLanDiscoveryTask(task: ScanSession, reason: String) {
        // Neither removes the session from tasks nor notifies listeners; each caller does both
        // around this call.
        DiscLog.logWarningWithTag(
            TAG,
            "stopLanDiscoveryTask client=${task.client}, job=${task.job.hashCode()}, desc=$reason"
        )
        // Cancellation is launched and not awaited, so the job may still be running when this
        // method returns.
        scope.launch {
            task.job.cancelAndJoin()
        }
    }
}
