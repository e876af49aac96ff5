package discovery2

import advertise.AdvertiseOptions
import app.advertise.DeviceAdvertiseOptions
import app.advertise.ServiceAdvertiseOptions
import connection.AgentClient
import agent.ConfirmRequest.ConfirmType
import agent.ConnectResult
import agent.ConnectionEvent
import connection.ConnectionException
import connection.ConnectionMessageMapper
import agent.ConnectionOptions
import connection.ConnectionStatus
import agent.QrCodeInfoRequest
import agent.QrCodeInfoRequest.QrCodeType
import connection.WakeupOptions
import agent.isWakeupAgent
import agent.toExternal
import agent.toInternal
import agent.toKey
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import com.google.protobuf.ByteString
import com.google.protobuf.StringValue
import com.oplus.pantaconnect.agents.AgentEvent
import com.oplus.pantaconnect.agents.ConnectParams
import com.oplus.pantaconnect.agents.ExtensionArgs
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.agents.InternalPairAction
import com.oplus.pantaconnect.agents.OpenConnectionMode
import com.oplus.pantaconnect.agents.WakeupParams
import com.oplus.pantaconnect.connection.ConnectionCoordinator
import com.oplus.peldato.connectionservice.DisplayDevice
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceInfo
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceNode
import com.oplus.pantaconnect.fusionservice.BindAncsParam
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import connection.connector.ConnectorTypes
import app.contract.AccessScope
import app.contract.BindAncsOptions
import contract.DeviceType
import app.contract.DeviceTypes
import app.contract.ErrorCode2 as ErrorCode
import contract.NamingServiceFilterType
import app.contract.Plan
import contract.ProtocolDeviceIds
import app.contract.ServiceException
import contract.UnbindReason
import app.contract.Visibility
import app.listener2.DeviceDiscoveryOptions
import discover.ScanParams
import discover.ServiceDiscoveryOptions
import discover.ServiceNodeMapper
import discover.TempDeviceId
import discovery.DiscoveredDevice
import discovery.DiscoveredService
import app.connection4.DisplayDeviceManager
import app.connection4.DisplayDeviceMapper
import app.dispatch.ChannelType
import app.dispatch.ErrorMapper
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.LogUtil
import pair.PairAction
import servicepriority.ServicePriorityProcessor
import proto.AdvertiseParams
import device.DiscoverableDeviceType
import device.DiscoverableServiceUserType
import proto.DiscoveryParams
import proto.DiscoveryStrategy
import proto.RemoteDevice
import proto.RemoteService
import proto.ServiceAdvertiseParams
import proto.ServiceDiscoveryParams
import proto.ServiceFilter
import qrcode.ConnectParamsType
import support.Converters
import logging.Logger2 as Trace
import unbind.UnbindRequest
import usecase.DeviceDiscoveryApi
import usecase.ServiceDiscoveryApi
import usecase.ServiceUseCaseHolder
import java.io.Serializable
import java.util.LinkedHashSet
import java.util.concurrent.ConcurrentHashMap

/**
 * Holds per-client deferreds and jobs keyed by client key strings. The maps are concurrent so
 * calls and jobs launched on scope can read and replace entries at the same time.
 */
class DiscoveryRequestServerImpl() {
    val scope: CoroutineScope = androidx.constraintlayout.solver.widgets.analyzer.a_2.i(m10.w0_2.c)
    /**
     * Lookups run on first access of agentManager or connectionManager, not at construction.
     */
    private val connectionManagerLazy = lazy(ConnectionCoordinatorLookup)
    private val agentManagerLazy = lazy(DisplayDeviceManagerLookup)
    private val auxiliaryServiceLazy = lazy(AuxiliaryServiceLookup)

    /**
     * acceptConnection awaits the entry under the client key and fails with code -1 when none is
     * present.
     */
    val connectionDeferreds = ConcurrentHashMap<String, CompletableDeferred<Result<ConnectResult>>>()
    /**
     * One pending PairAction per key; acceptConnection completes the current entry and installs a
     * fresh one for the next pairing step.
     */
    val pendingDeferreds = ConcurrentHashMap<String, CompletableDeferred<PairAction>>()
    val discoverDeferreds = ConcurrentHashMap<String, CompletableDeferred<Any?>>()
    val advertiseDeferreds = ConcurrentHashMap<String, Any>()
    val discoveryJobs = ConcurrentHashMap<String, Job>()
    val agentManager: DisplayDeviceManager get() = agentManagerLazy.value as DisplayDeviceManager
    val connectionManager: ConnectionCoordinator get() = connectionManagerLazy.value as ConnectionCoordinator

    var serviceInfoDeferred: CompletableDeferred<ServiceInfo> = CompletableDeferred()

    companion object {
        private const val TAG = "DiscoveryRequestServerImpl"

        // Both QR code types append "-qr", so the compat P2P variant shares a key with the plain
        // QR type; any other type throws. For a client key "k": advertise with no random data
        // gives "k-adv", and QR with "42" gives "k-qr:42".
        fun buildConfirmKey(client: AgentClient, type: ConfirmType, randomData: String?): String = buildString {
            append(client.toKey())
            when (type) {
                ConfirmType.CONFIRM_FOR_ADVERTISE -> append("-adv")
                ConfirmType.CONFIRM_FOR_QR_CODE -> append("-qr")
                ConfirmType.CONFIRM_FOR_QR_CODE_COMPAT_P2P -> append("-qr")
                else -> throw ServiceException(ErrorCode.INTERNAL_ERROR, "Not match $client when ConfirmType")
            }
            randomData?.let { append(":$randomData") }
        }

        // A null device or result leaves that field unset in the event.
        fun buildDeviceResult(
                status: ConnectionEvent.EventType,
                device: DisplayDevice?,
                result: SealedResult?
        ): ConnectionEvent {
            val builder = ConnectionEvent.newBuilder().setType(status)
            if (device != null) {
                builder.setDisplayDevice(DisplayDeviceMapper.toProto(device).toByteString())
            }
            if (result != null) {
                builder.setResult(result.toByteString())
            }
            return builder.build()
        }

        // A null options value makes this a no-op. Start failures are logged rather than thrown,
        // so a failed wakeup never fails the notification that called it.
        fun wakeupAgent(data: ByteArray?, options: WakeupOptions?) {
            dispatcherLogger.debug("wakeupAgent: method=startDiscovery, options=$options")
            if (options == null) {
                return
            }
            // First accessed inside the try below.
            val context by lazy(ContextLookup)
            val intent = Intent(options.action)
            intent.setPackage(options.pkg)
            // The receiver reads the event bytes from the extra named "startDiscovery".
            intent.putExtra("startDiscovery", data)
            val componentType = options.componentType
            try {
                // component type 0 starts an activity, 1 starts a service
                when (componentType) {
                    0 -> (context as Context).startActivity(intent)
                    1 -> (context as Context).startService(intent)
                    else -> dispatcherLogger.error("invalid wakeup component type: $componentType", null)
                }
            } catch (e: Exception) {
                dispatcherLogger.error("wakeupAgent e: $e", null)
            }
        }

        // If no agent is registered for the client, the event is dropped without a log.
        fun notifyDisplayDevice(agentServer: DiscoveryRequestServerImpl, client: InternalAgentClient, device: DisplayDevice, isFound: Boolean) {
            val event = AgentEvent.newBuilder()
                    .setClient(client)
                    .setDisplayName(device.displayName)
                    .setType(if (isFound) AgentEvent.EventType.AGENT_FOUND else AgentEvent.EventType.AGENT_LOST)
                    .setExtension(ExtensionArgs.newBuilder()
                            .setArgs(DisplayDeviceMapper.toProto(device).toByteString())
                            .setType("DisplayDevice")
                            .build())
                    .build()
            val agent = agentServer.connectionManager.getAgent(client.toExternal())
            if (agent != null) {
                LogUtil.info(TAG, "-- service dispatcher -- notify display device success")
                val text = "agent is ${agent.agent.name}"
                LogUtil.info(TAG, "-- service dispatcher -- $text")
                agent.callback.invoke("registerAgents", event.toByteArray())
            }
        }

        // The protocol device id is looked up through the temp id. With no record the field stays
        // unset, and a null id is sent as an empty string. A ServiceException while reading it is
        // logged and the event is still sent.
        fun notifyRemoteDevice(agentServer: DiscoveryRequestServerImpl, client: InternalAgentClient, device: DiscoveredDevice, isFound: Boolean) {
            val displayName = device.displayName
            val eventBuilder = AgentEvent.newBuilder().setClient(client).setDisplayName(displayName)
                    .setType(if (isFound) AgentEvent.EventType.AGENT_FOUND else AgentEvent.EventType.AGENT_LOST)
            val argsBuilder = ExtensionArgs.newBuilder()
            val tempId = device.tempId
            val record = Converters.findDevice(TempDeviceId(tempId))
            val deviceBuilder = RemoteDevice.newBuilder().setDeviceType(device.deviceType.value)
                    .setModelId(device.modelId).setDisplayName(displayName)
            if (record != null) {
                try {
                    deviceBuilder.setProtocolDeviceId(record.protocolDeviceId?.asString() ?: "")
                } catch (e: ServiceException) {
                    LogUtil.error(TAG, "-- service dispatcher -- error when setup rdi.")
                }
            }
            // The temp id is always set, even when the record lookup failed.
            val event = eventBuilder.setExtension(
                    argsBuilder.setArgs(deviceBuilder.setTempId(tempId).build().toByteString())
                            .setType("RemoteDevice").build()
            ).build()
            agentServer.connectionManager.getAgent(client.toExternal())?.let {
                it.callback.invoke("registerAgents", event.toByteArray())
            }
        }

        // Wakeup agents with wakeupVersion 0 are always woken with the event as payload and are
        // never called back. Service priority is raised only when the same serviceName check used
        // for the fallback passes.
        fun notifyDiscoveredService(agentServer: DiscoveryRequestServerImpl, client: InternalAgentClient, rdi: DiscoveredService, options: WakeupOptions?, isFound: Boolean) {
            val agent = agentServer.connectionManager.getAgent(client.toExternal())
            val handled = agent?.let { agentRecord ->
                val conn = agentRecord.agent
                val hostName = rdi.hostName
                val event = AgentEvent.newBuilder()
                        .setClient(conn.toInternal())
                        .setDisplayName(hostName)
                        .setType(if (isFound) AgentEvent.EventType.AGENT_FOUND else AgentEvent.EventType.AGENT_LOST)
                        .setExtension(ExtensionArgs.newBuilder()
                                .setArgs(RemoteService.newBuilder()
                                        .setDisplayName(rdi.displayName)
                                        .setProtocolDeviceId(rdi.protocolDeviceId)
                                        .setAccountHash(ByteString.copyFrom(rdi.accountHash))
                                        .setHostAddress(rdi.hostAddress)
                                        .setHostName(hostName)
                                        .setDeviceType(rdi.deviceType.value)
                                        .setServiceData(ByteString.copyFrom(rdi.serviceData))
                                        .setDistance(rdi.distance)
                                        .setRoleIntent(rdi.roleIntent)
                                        .build().toByteString())
                                .setType("RemoteService")
                                .build())
                        .build()
                val needWakeup = conn.isWakeupAgent() && conn.wakeupVersion == 0
                val serviceName = conn.serviceName
                if (needWakeup) {
                    wakeupAgent(event.toByteArray(), options)
                } else {
                    // a failed callback to a wakeup agent falls back to waking it up
                    if (!agentRecord.callback.invoke("registerAgents", event.toByteArray()) && k10.r_2.q0(serviceName, "(wakeup)", false)) {
                        dispatcherLogger.warn("service discovery callback failed, try to wakeup", null)
                        wakeupAgent(event.toByteArray(), options)
                    }
                }

                if (!k10.r_2.q0(serviceName, "(wakeup)", false)) {
                    dispatcherLogger.warn("raiseServicePriority: no need, return", null)
                } else {
                    androidx.constraintlayout.solver.widgets.analyzer.a_2.m("-- service dispatcher -- ",
                            "raiseServicePriority: options=$options", TAG)
                    // Only service components (type 1) get a priority raise. The intent carries
                    // action and package but no event payload.
                    if (options != null && options.componentType == 1) {
                        val intent = Intent(options.action)
                        intent.setPackage(options.pkg)
                        ServicePriorityProcessor.instance.value.dispatch(intent)
                    }
                }
                // Returning Unit keeps the let result non-null, so a null value below means no
                // agent was found.
                Unit
            }
            if (handled == null) {
                dispatcherLogger.warn("notifyDiscoveredServiceInfo failed: cannot find agent", null)
            }
        }
    }

    /**
     * Converts a use case result into a [SealedResult], logging the outcome.
     */
    private inline fun <T> finishResult(
            result: Result<T>,
            channel: ChannelType = ChannelType.DISCOVERY,
            data: (T) -> ByteString? = { null }
    ): SealedResult {
        // On success the code is SUCCESS, with data only when the mapper returns bytes; the
        // default mapper adds none. On failure the code is ERROR, with the error code mapped from
        // channel, which defaults to DISCOVERY.
        if (result.isSuccess) {
            val value = result.getOrThrow()
            Trace.info("PTC.ConnResults onSuccess", "it: $value")
            val bytes = data(value)
            val builder = SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS)
            if (bytes != null) {
                builder.setData(bytes)
            }
            return builder.build()
        }
        val error = result.exceptionOrNull()
        return if (error != null) {
            Trace.error("PTC.ConnResults onFailure")
            androidx.activity.e_2.e(error, channel,
                    SealedResult.newBuilder().setResultCode(ResultCode.ERROR).setErrorCode(ErrorMapper.toErrorCode(channel)))
        } else {
            SealedResult.newBuilder().setResultCode(ResultCode.UNKNOWN).build()
        }
    }

    /**
     * With no accepted client no job is cancelled, but the manager stop is still called. intentId
     * must equal the pid given at start, or the job key will not match. The job is removed before
     * cancel so a later start under the same key is not affected.
     */
    fun stopAdvertising(intentId: String?, forQrCode: Boolean): SealedResult {
        val agentClient = agentManager.getClient(ConnectionStatus.ACCEPTED)
        return if (forQrCode) {
            val key = agentClient?.let { buildConfirmKey(it, ConfirmType.CONFIRM_FOR_QR_CODE, intentId) }
            // QR keys end in "-qr", so this never touches a job started under the advertise key.
            key?.let { discoveryJobs.remove(it) }?.cancel()
            finishResult(agentManager.stopQrCodeAdvertising())
        } else {
            val key = agentClient?.let { buildConfirmKey(it, ConfirmType.CONFIRM_FOR_ADVERTISE, intentId) }
            key?.let { discoveryJobs.remove(it) }?.cancel()
            finishResult(agentManager.stopAdvertising())
        }
    }

    /**
     * Unknown QR types map to UNKNOWN instead of being rejected. The result is both returned and
     * pushed through block as a QR_CODE_INFO_REQUEST event. Errors are mapped on the CONNECTION
     * channel.
     */
    suspend fun handleQrCodeInfoRequest(request: QrCodeInfoRequest, block: (String, ByteArray) -> Any?): Serializable {
        val paramsType = when (request.qrCodeType) {
            QrCodeType.CONNECT_PARAMS_P2P_MAC -> ConnectParamsType.CONNECT_PARAMS_P2P_MAC
            QrCodeType.CONNECT_PARAMS_P2P_BT_MAC -> ConnectParamsType.CONNECT_PARAMS_P2P_BT_MAC
            else -> ConnectParamsType.UNKNOWN
        }
        val manager = agentManager
        val deviceType = DeviceTypes.from(request.deviceType)
        val modelId = request.modelId
        val info = manager.requestQrCodeInfo(paramsType, deviceType, modelId)
        val error = info.exceptionOrNull()
        val result = if (error == null) {
            val value = info.getOrThrow()
            SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS)
                    .setData(StringValue.newBuilder().setValue(value).build().toByteString()).build()
        } else {
            val builder = SealedResult.newBuilder().setResultCode(ResultCode.ERROR)
            val channel = ChannelType.CONNECTION
            androidx.activity.e_2.e(error, channel, builder.setErrorCode(ErrorMapper.toErrorCode(channel)))
        }
        val r = buildDeviceResult(ConnectionEvent.EventType.QR_CODE_INFO_REQUEST, null, result)
        block("startGlobalDeviceAdvertising", r.toByteArray())
        return result
    }

    suspend fun startDiscovery(client: InternalAgentClient, params: DiscoveryParams): Serializable {
        val cliKey = Converters.toClientKey(client)
        LogUtil.debug(TAG, "-- service dispatcher -- startDiscovery: cliK=${Converters.toDisplayString(cliKey)}, params=$params")
        // LinkedHashSet drops duplicate device types and keeps first-seen order.
        val deviceTypeSet = LinkedHashSet<DeviceType>()
        for (deviceType in params.deviceTypeList) {
            deviceTypeSet.add(DeviceTypes.from(deviceType))
        }
        val plan = Plan(params.discoveryStrategy.toScanMode())
        val scanParams = ScanParams(
                params.durationMillis.coerceAtMost(1800000L),
                params.scanMode.toScanMode2()
        )
        val discoveryServiceInfo = DeviceDiscoveryOptions(
                deviceTypeSet,
                plan,
                scanParams,
                timestamp = SystemClock.elapsedRealtime()
        )
        val x0 = DeviceInfoListener(client, this)
        val r0 = DeviceDiscoveryApi.startDiscovery(cliKey, discoveryServiceInfo, x0)
        return finishResult(r0)
    }

    /**
     * As a client to advertise
     */
    suspend fun startAdvertising(client: InternalAgentClient, q: AdvertiseParams): Serializable {
        // BASED_CONNECT skips the connection job entirely. Advertising below starts for every
        // strategy.
        if (q.discoveryStrategy != DiscoveryStrategy.BASED_CONNECT) {
            val transportType = q.discoveryStrategy.toTransportType()
            val agentClient = client.toExternal()
            // Replaces any pending and discover deferreds left from an earlier advertise by this
            // client.
            pendingDeferreds[agentClient.toKey()] = CompletableDeferred()
            discoverDeferreds[agentClient.toKey()] = CompletableDeferred()
            val openMode = if (q.isOnlyPairConnect) OpenConnectionMode.PAIR_ONLY else OpenConnectionMode.CONNECT_AGENT
            val connectorType = q.connectType.toConnectorType()
            val initiatedConnectorType = q.connectType.toConnectorType()
            LogUtil.info(TAG, "-- service dispatcher -- getConnectionInitiated: $client")
            val onInitiated = ConnectionInitiatedHandler(client, this, initiatedConnectorType, null)
            LogUtil.debug(TAG, "-- service dispatcher -- getConnectionInitiated: $client")
            val onResult = ConnectionResultHandler(this, client, null)
            val options = ConnectionOptions(
                    client = agentClient,
                    openMode = openMode,
                    transportType = transportType,
                    connectorType = connectorType,
                    onConnectionInitiated = onInitiated,
                    onConnectionResult = onResult
            )
            options.selectType = q.advertiseType.ordinal
            // Confirm, pair-verify and pair callbacks must be set before the job is launched with
            // these options.
            options.onConfirmCallback = AdvertiseConfirmCallback(client, this)
            options.onPairVerifyCallback = AdvertisePairVerifyCallback(client, this)
            options.onPairCallback = AdvertisePairCallback(client, this)
            val key = agentClient.toKey()
            discoveryJobs[key] = scope.launch(block = AdvertiseConnectionJob(this, agentClient, options, null))
        }

        val cliKey = Converters.toClientKey(client)
        LogUtil.debug(TAG, "-- service dispatcher -- start advertising cliK=${Converters.toDisplayString(cliKey)} with params=$q")
        val discoveryServiceInfo: AdvertiseOptions = DeviceAdvertiseOptions(
                q.toAdvertiseParam(q.durationMillis.coerceAtMost(1800000L))
        )
        discoveryServiceInfo.plan = Plan(q.discoveryStrategy.toScanMode())
        val r0 = DeviceDiscoveryApi.startAdvertising(cliKey, discoveryServiceInfo, null)
        return finishResult(r0)
    }

    suspend fun startServiceDiscovery(client: InternalAgentClient, params: ServiceDiscoveryParams, wakeup: WakeupParams?): Serializable {
        // The wakeup callback is registered before discovery starts, so the listener can wake the
        // agent for the first result.
        val options = wakeup?.let { WakeupOptions(it.componentType, it.pkg, it.action) }
        options?.let {
            connectionManager.registerCallback(client.toExternal(), options)
        }
        val cliKey = Converters.toClientKey(client)
        val paramsText = "ServiceDiscoveryParams={serviceName=${params.serviceName}, discoveryStrategy=${params.discoveryStrategy}, serviceFilter=${params.serviceFilter}}"
        LogUtil.debug(TAG, "-- service dispatcher -- serviceDiscovery: cliK=${Converters.toDisplayString(cliKey)}, params=$paramsText, role:${client.role}")
        val serviceName = params.serviceName
        val pkg = client.pkg
        val serviceFilter = params.serviceFilter
        // An unknown filter throws after the wakeup callback has already been registered.
        val filterType = when (serviceFilter) {
            ServiceFilter.SAME_SERVICE -> NamingServiceFilterType.SAME_SERVICE
            ServiceFilter.ANY_SERVICE -> NamingServiceFilterType.ANY_SERVICE
            else -> throw ServiceException(ErrorCode.INTERNAL_ERROR, "Not match $serviceFilter when toNamingServiceFilterType")
        }
        val plan = Plan(params.discoveryStrategy.toScanMode())
        val discoveryServiceInfo = ServiceDiscoveryOptions(
                serviceName,
                pkg,
                filterType,
                plan,
                SystemClock.elapsedRealtime(),
                null,
                options
        )
        val x0 = ServiceDiscoveryListener(client, this, options)
        val r0 = ServiceDiscoveryApi.startServiceDiscovery(cliKey, discoveryServiceInfo, x0)
        return finishResult(r0)
    }

    @Throws(ServiceException::class)
    suspend fun startServiceAdvertising(client: InternalAgentClient, advertiseParams: ServiceAdvertiseParams, params: WakeupParams?): Serializable {
        val serviceName = advertiseParams.serviceName
        // These two services skip the advertise job and only start service advertising.
        val isTaldeniaProtocolInfo = serviceName == "taldenia_contract_reply" || serviceName == "taldenia_contract_query"

        // tap share services keep an already running advertise job; other services restart it
        if (!isTaldeniaProtocolInfo) {
            val agentClient = client.toExternal()
            val name = advertiseParams.serviceName
            val isTorriMex = aj.b0_2.u("tap_share", "ios_detection", "tap_share_ios").contains(name)
            // Tap share services keep a job that is already running; any other service cancels the
            // old job and launches a new one.
            if (isTorriMex && discoveryJobs[agentClient.toKey()] != null) {
                androidx.constraintlayout.solver.widgets.analyzer.a_2.m("-- service dispatcher -- ",
                        "skip reset advertise for $agentClient already listen", TAG)
            } else {
                val sharedValue = kotlin.jvm.internal.y_2()
                val sharedResult = kotlin.jvm.internal.y_2()
                val sharedFlag = kotlin.jvm.internal.z_2()
                // Removing and cancelling first keeps a single job per client key.
                discoveryJobs.remove(agentClient.toKey())?.cancel()
                val key = agentClient.toKey()
                discoveryJobs[key] = scope.launch(
                        block = ServiceAdvertiseJob(sharedValue, this, advertiseParams, agentClient, sharedFlag, sharedResult, null)
                )
            }
        }

        val options = params?.let { WakeupOptions(it.componentType, it.pkg, it.action) }
        options?.let {
            connectionManager.registerCallback(client.toExternal(), options)
        }
        val cliKey = Converters.toClientKey(client)
        val text = "service advertising start service advertising cliK=" + Converters.toDisplayString(cliKey)
        LogUtil.debug(TAG, "-- service dispatcher -- $text")
        val name = advertiseParams.serviceName
        val pkg = client.pkg
        val deviceType = advertiseParams.discoverableDeviceType
        // Unknown device or user types throw ServiceException before advertising starts.
        val accessScope = when (deviceType) {
            DiscoverableDeviceType.SAME_ACCOUNT -> AccessScope.SAME_ACCOUNT
            DiscoverableDeviceType.ALL -> AccessScope.ALL
            else -> throw ServiceException(ErrorCode.INTERNAL_ERROR, "Not match $deviceType when toDiscoverableDeviceType")
        }
        val userType = advertiseParams.discoverableServiceUserType
        val visibility = when (userType) {
            DiscoverableServiceUserType.PRIVATE -> Visibility.PRIVATE
            DiscoverableServiceUserType.PUBLIC -> Visibility.PUBLIC
            else -> throw ServiceException(ErrorCode.INTERNAL_ERROR, "Not match $userType when toDiscoverableServiceUserType")
        }
        val serviceData = advertiseParams.serviceData.toByteArray()
        val discoveryServiceInfo = ServiceAdvertiseOptions(
                name,
                pkg,
                accessScope,
                visibility,
                serviceData = serviceData,
                options = options
        )
        discoveryServiceInfo.plan = Plan(advertiseParams.discoveryStrategy.toScanMode())
        val r0 = ServiceDiscoveryApi.startServiceAdvertising(cliKey, discoveryServiceInfo)
        return finishResult(r0)
    }

    /**
     * A missing use case yields a USE_CASE_NULL_ERROR result instead of throwing. A missing holder
     * makes the lookup throw ResolveException.
     */
    fun unbindAncs(bluetoothMac: String): SealedResult {
        val holder = lazy(UnbindUseCaseLookup).value as ServiceUseCaseHolder
        val request = UnbindRequest(2, bluetoothMac, UnbindReason.LOCAL_UNBIND)
        val useCase = holder.useCase
        val r0 = if (useCase != null) {
            useCase.unbind(request)
        } else {
            Result.failure<Any?>(ServiceException(ErrorCode.USE_CASE_NULL_ERROR))
        }
        return finishResult(r0)
    }

    /**
     * Like unbindAncs, a null use case becomes a USE_CASE_NULL_ERROR result.
     */
    fun bindAncs(param: BindAncsParam): SealedResult {
        val holder = lazy(DiscoveryUseCaseLookupB).value as ServiceUseCaseHolder
        val options = BindAncsOptions(
                param.bluetoothMac,
                ProtocolDeviceIds.parse(param.protocolDeviceId),
                DeviceTypes.from(param.deviceType),
                param.deviceName
        )
        val useCase = holder.useCase
        val d = if (useCase != null) {
            useCase.bindAncs(options)
        } else {
            Result.failure<Any?>(ServiceException(ErrorCode.USE_CASE_NULL_ERROR))
        }
        return finishResult(d)
    }

    fun resolveService(serviceName: String, upload: Boolean): SealedResult {
        val useCase = (lazy(DiscoveryUseCaseLookupA).value as ServiceUseCaseHolder).useCase
        val d = if (useCase != null) {
            useCase.resolveService(serviceName, upload)
        } else {
            Result.failure<ServiceNode>(ServiceException(ErrorCode.USE_CASE_NULL_ERROR))
        }
        // On success the data is the ServiceNode mapped to its proto bytes.
        return finishResult(d) { ServiceNodeMapper.toProto(it).toByteString() }
    }

    suspend fun acceptConnection(params: ConnectParams): Serializable {
        val client = params.client.toExternal()
        val internalPairAction = params.pairAction
        // An unknown pair action throws before any deferred is completed.
        val pairAction = when (internalPairAction) {
            InternalPairAction.ACCEPT -> PairAction.ACCEPT
            InternalPairAction.REJECT -> PairAction.REJECT
            InternalPairAction.PIN_AUTH -> PairAction.PIN_AUTH
            InternalPairAction.CUSTOMIZE_AUTH -> PairAction.CUSTOMIZE_AUTH
            else -> throw ServiceException(ErrorCode.INTERNAL_ERROR, "Not match $internalPairAction when toPairAction")
        }

        val deferred = connectionDeferreds[client.toKey()]
        val oldDeferred = pendingDeferreds[client.toKey()]
        // The waiting pair step gets the action first; the fresh deferred then makes the next
        // prompt wait again.
        oldDeferred?.complete(pairAction)
        pendingDeferreds[client.toKey()] = CompletableDeferred()
        connectionManager.getAgent(client)
        ConnectorTypes.fromConnectType(params.connectType)
        LogUtil.info(TAG, "-- service dispatcher -- acceptConnection: client(${client.toKey()}), deferred(${deferred?.isActive})")
        // With no response deferred the pair action has already been delivered, yet this call
        // reports failure with code -1.
        if (deferred == null) {
            return finishResult(Result.failure<ConnectResult>(ConnectionException(-1, "can not find the response deferred")))
        }
        // Suspends until the connection result arrives. A null response mapping leaves the data
        // unset.
        val result = finishResult(deferred.await(), ChannelType.CONNECTION) {
            ConnectionMessageMapper.toConnectionResponse(it)?.toByteString()
        }
        LogUtil.debug(TAG, "-- service dispatcher -- acceptConnection, deferred await completed")
        return result
    }

    /**
     * Same input handling as startDiscovery: duplicates removed and duration capped at 30 minutes.
     * Runs through agentManager with the global listener.
     */
    suspend fun startGlobalDeviceDiscovery(client: InternalAgentClient, params: DiscoveryParams): Serializable {
        val deviceTypeSet = LinkedHashSet<DeviceType>()
        for (deviceType in params.deviceTypeList) {
            deviceTypeSet.add(DeviceTypes.from(deviceType))
        }
        val plan = Plan(params.discoveryStrategy.toScanMode())
        val scanParams = ScanParams(
                params.durationMillis.coerceAtMost(1800000L),
                params.scanMode.toScanMode2()
        )
        val discoveryServiceInfo = DeviceDiscoveryOptions(
                deviceTypeSet,
                plan,
                scanParams,
                true,
                SystemClock.elapsedRealtime()
        )
        LogUtil.debug(TAG, "-- service dispatcher -- startGlobalDeviceDiscovery: $discoveryServiceInfo, client=$client")
        val manager = agentManager
        val deviceListener = GlobalDeviceInfoListener(client, this@DiscoveryRequestServerImpl)
        val r = manager.startDiscovery(client, discoveryServiceInfo, deviceListener)
        return finishResult(r)
    }

    suspend fun startGlobalDeviceAdvertising(a: AdvertiseParams, p: (String, ByteArray) -> Any?): Serializable {
        val advertiseCallback = GlobalAdvertiseCallback(p, this)
        val transportType = a.discoveryStrategy.toTransportType()
        val agentClient = agentManager.getClient(ConnectionStatus.ACCEPTED)
        // Without an accepted client nothing is started and a failure with code -1 is returned.
        if (agentClient == null) {
            dispatcherLogger.warn("current client is empty!", null)
            return finishResult(Result.failure<Any?>(ConnectionException(-1, "can not find client")))
        }
        val confirmType = ConfirmType.CONFIRM_FOR_ADVERTISE
        val cliKStr = buildConfirmKey(agentClient, confirmType, null)
        androidx.constraintlayout.solver.widgets.analyzer.a_2.m("-- service dispatcher -- ",
                "startGlobalDeviceAdvertising, cliK:$cliKStr, pid:${a.pid}", TAG)
        // Opens only a channel, unlike the CONNECT_AGENT or PAIR_ONLY modes used in
        // startAdvertising.
        val openMode = OpenConnectionMode.CONNECT_CHANNEL_ONLY
        val connectorType = a.connectType.toConnectorType()
        val initiatedConnectorType = a.connectType.toConnectorType()
        val onInitiated = GlobalConnectionInitiatedHandler(advertiseCallback, cliKStr, this, agentClient, initiatedConnectorType, null)
        val params0 = ConnectionOptions(
                client = agentClient,
                openMode = openMode,
                transportType = transportType,
                connectorType = connectorType,
                onConnectionInitiated = onInitiated
        )
        params0.selectType = a.advertiseType.ordinal
        // The pending deferred uses the key without pid, while the job uses the key with pid. With
        // pid "7" these are "<client key>-adv" and "<client key>-adv:7". stopAdvertising(pid,
        // false) finds that job.
        pendingDeferreds[cliKStr] = CompletableDeferred()
        val jobKey = buildConfirmKey(agentClient, confirmType, a.pid)
        discoveryJobs[jobKey] = scope.launch(block = GlobalAdvertiseJob(a, this, params0, advertiseCallback, null))

        val manager = agentManager
        val r = manager.startAdvertising(
                DeviceAdvertiseOptions(a.toAdvertiseParam(a.durationMillis.coerceAtMost(1800000L))),
                advertiseCallback
        )
        return finishResult(r)
    }
}
