/*
 * Turns agent requests into calls on discovery use cases or on the display device manager, and
 * wraps each outcome in a SealedResult. The requests cover device and service discovery, device
 * and service advertising, QR code info, connection acceptance and ANCS bind, unbind and resolve.
 * State is shared through concurrent maps keyed by client keys. pendingDeferreds carries pairing
 * answers that acceptConnection completes and awaitQrConfirm waits on, connectionDeferreds carries
 * connection results that acceptConnection awaits, and discoveryJobs holds listener coroutines
 * launched in the IO scope, one per key. The companion builds connection events and forwards found
 * or lost devices and services to registered agents through their callbacks, or wakes an agent
 * with an Intent. An advertising start must install a pending deferred before acceptConnection can
 * hand it an answer.
 */
package discovery2

import app.advertise.AdvertiseOptionsBase as AdvertiseOptions
import app.advertise.DeviceAdvertiseOptions
import app.advertise.ServiceAdvertiseOptions
import connection.AgentClient
import connection.ConfirmRequest.ConfirmType
import connection.AgentConnectResult as ConnectResult
import connection.ConnectionEvent
import connection.ConnectionException
import connection.ConnectionMessageMapper
import connection.ConnectionOptions2 as ConnectionOptions
import connection.ConnectionStatus
import connection.QrCodeInfoRequest
import connection.QrCodeInfoRequest.QrCodeType
import connection.WakeupOptions
import connection.isWakeupAgent
import connection.toExternal
import connection.toInternal
import connection.toKey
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
import com.oplus.peldato.connection.ConnectionCoordinator
import com.oplus.peldato.connectionservice.DisplayDevice
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceInfo
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceNode
import com.oplus.pantaconnect.fusionservice.BindAncsParam
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import connection.connector.ConnectorTypes
import app.contract.AccessScope
import app.contract.BindAncsOptions
import app.contract.DeviceType2 as DeviceType
import app.contract.DeviceTypes
import app.contract.ErrorCode2 as ErrorCode
import device.ServiceFilter as NamingServiceFilterType
import app.contract.Plan
import app.contract.ProtocolDeviceId as ProtocolDeviceIds
import app.contract.ServiceException
import app.contract.UnbindReason
import app.contract.Visibility
import app.listener2.DeviceDiscoveryOptions
import app.listener2.DiscParam as ScanParams
import app.listener2.ServiceDiscoveryOptions2 as ServiceDiscoveryOptions
import app.listener2.DiscResultId
import app.listener2.ServiceDiscParamDefaults
import app.proto.PantaUtils
import app.listener2.ProtoConverter
import app.discovery3.DiscoveredDeviceInfo as DiscoveredDevice
import app.discovery3.DiscoveredServiceInfo as DiscoveredService
import discovery2.AdvertiseParamConverter.connectTypeFromFlags
import discovery2.AdvertiseParamConverter.toConnectorType
import discovery2.AdvertiseParamConverter.toExternalPlanType
import discovery2.AdvertiseParamConverter.toExternalScanMode
import app.connection4.DisplayDeviceManager
import app.connection4.DisplayDeviceMapper
import app.dispatch.ChannelType
import app.dispatch.ErrorMapper
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import logging.LogUtil
import pair2.PairRequestState as PairAction
import servicepriority.ServicePriorityProcessor
import device.ConnectConfig as AdvertiseParams
import device.DiscoverableDeviceType
import device.DiscoverableServiceUserType
import device.ScanRequest as DiscoveryParams
import device.DiscoveryStrategy2 as DiscoveryStrategy
import device.DeviceInfo3 as RemoteDevice
import device.DeviceInfo2 as RemoteService
import device.DiscoveryServiceInfo as ServiceAdvertiseParams
import device.DiscoveryConfig as ServiceDiscoveryParams
import device.ServiceFilter
import connect.ConnectParamType as ConnectParamsType
import logging.Logger2 as Trace
import ble.packet2.OptionsWrapper as UnbindRequest
import discovery.usecase.advertise
import discovery.usecase.discover
import discovery.usecase.registerService
import discovery.usecase.serviceDiscovery
import usecase.ServiceUseCaseHolder
import java.io.Serializable
import java.util.LinkedHashSet
import java.util.concurrent.ConcurrentHashMap

/**
 * The constructor takes nothing; both managers are resolved lazily on first access, so building
 * the server does not require the container to be ready.
 */
class DiscoveryRequestServerImpl() {
    /**
     * Listener coroutines for advertising run in this scope; each one is also stored in
     * discoveryJobs so that a later start for the same key can cancel it before launching a
     * replacement.
     */
    val scope: CoroutineScope = CoroutineScope(Dispatchers.IO)
    /**
     * Resolved on first access through the getters below, which cast the lazy value to its
     * concrete type on every read; a registration of another type surfaces there as a
     * ClassCastException.
     */
    private val connectionManagerLazy = lazy(ConnectionServiceResolver.instance)
    private val agentManagerLazy = lazy(CoordinatorResolver.instance)
    private val auxiliaryServiceLazy = lazy(ServiceResolverFunction)

    /**
     * Connection outcomes keyed by client.toKey(); acceptConnection suspends on the entry for its
     * client and returns an ERROR result when no entry exists.
     */
    val connectionDeferreds = ConcurrentHashMap<String, CompletableDeferred<Result<ConnectResult?>>>()
    /**
     * Pairing answers keyed either by client.toKey() or by a confirm key from buildConfirmKey;
     * acceptConnection completes the current entry and installs a fresh one, so each answer is
     * delivered once and later waiters wait for the next answer.
     */
    val pendingDeferreds = ConcurrentHashMap<String, CompletableDeferred<PairAction>>()
    /**
     * startAdvertising replaces the entry for the client key with a fresh deferred each time it
     * sets up a connection listener.
     */
    val discoverDeferreds = ConcurrentHashMap<String, CompletableDeferred<Boolean>>()
    /** Display-device state listeners, keyed "pkg:pid:agent"; also read as advertiseDeferreds. */
    val displayDeviceChangedResponseMap = ConcurrentHashMap<String, ((String, ByteArray) -> Boolean)?>()
    /**
     * Returns the same map object, not a copy, so writes through either name are seen by both.
     */
    val advertiseDeferreds get() = displayDeviceChangedResponseMap
    /**
     * Keyed by client.toKey() or by a confirm key; every launch in this class first removes and
     * cancels the job under the same key, which keeps at most one listener per key in normal use.
     */
    val discoveryJobs = ConcurrentHashMap<String, Job>()
    val agentManager: DisplayDeviceManager get() = agentManagerLazy.value as DisplayDeviceManager
    val connectionManager: ConnectionCoordinator get() = connectionManagerLazy.value as ConnectionCoordinator

    var serviceInfoDeferred: CompletableDeferred<ServiceInfo> = CompletableDeferred()

    /** The extension discovery whose use case enableDiscoverability drives. */
    fun getDiscoveryManager(): discovery.usecase.ExtensionDiscovery =
        app.di3.ServiceContainer.context.registry.find(discovery.usecase.ExtensionDiscovery::class.java)
            ?: throw di.definition.DefinitionException(
                "can not resolve class: " + discovery.usecase.ExtensionDiscovery::class.java.name
            )

    /** The companion's notify and build helpers, called on the server by its listeners. */
    fun notifyRemoteDevice(client: InternalAgentClient, device: DiscoveredDevice, isFound: Boolean) =
        notifyRemoteDevice(this, client, device, isFound)

    fun notifyDiscoveredService(client: InternalAgentClient, rdi: DiscoveredService, options: WakeupOptions?, isFound: Boolean) =
        notifyDiscoveredService(this, client, rdi, options, isFound)

    /**
     * The call is qualified with Companion on purpose: an unqualified call with the same signature
     * would resolve to this member and recurse.
     */
    fun buildDeviceResult(status: ConnectionEvent.EventType, device: DisplayDevice?, result: SealedResult?): ConnectionEvent =
        Companion.buildDeviceResult(status, device, result)

    companion object {
        private const val TAG = "DiscoveryRequestServerImpl"

        // Builds the client key, then "-adv" or "-qr", then ":" and randomData when randomData is
        // not null; for client key K, CONFIRM_FOR_QR_CODE and "7" the result is "K-qr:7", and
        // CONFIRM_FOR_ADVERTISE with null gives "K-adv". Both QR types produce the same suffix,
        // and any other type throws ServiceException with INTERNAL_ERROR.
        fun buildConfirmKey(client: AgentClient, type: ConfirmType, randomData: String?): String = buildString {
            append(client.toKey())
            when (type) {
                ConfirmType.CONFIRM_FOR_ADVERTISE -> append("-adv")
                ConfirmType.CONFIRM_FOR_QR_CODE -> append("-qr")
                ConfirmType.CONFIRM_FOR_QR_CODE_COMPAT_P2P -> append("-qr")
                else -> throw ServiceException(ErrorCode.INTERNAL_ERROR, "Not match $client when ConfirmType")
            }
            // Callers that cancel a job must pass the same randomData that was used when the job
            // was stored, or the key will not match.
            randomData?.let { append(":$randomData") }
        }

        // Pieces passed as null are left unset, so the receiver sees proto defaults for them;
        // awaitQrConfirm and handleQrCodeInfoRequest pass a null device and send only the type and
        // the result.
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

        // Null options end the method after the debug log without touching the context. Otherwise
        // an Intent for options.action is limited to options.pkg and carries the data bytes, and
        // any exception from starting it is logged and swallowed, so a failed wakeup never reaches
        // the caller.
        fun wakeupAgent(data: ByteArray?, options: WakeupOptions?) {
            DispatcherLog.LOG.debug("wakeupAgent: method=startDiscovery, options=$options")
            if (options == null) {
                return
            }
            // Delegated lazily, so the context is resolved only in the 0 and 1 branches and an
            // invalid component type never resolves it.
            val context by lazy(ContextResolver.instance)
            val intent = Intent(options.action)
            intent.setPackage(options.pkg)
            // Receivers read the serialized event bytes under the extra key "startDiscovery";
            // notifyDiscoveredService passes the whole AgentEvent here.
            intent.putExtra("startDiscovery", data)
            val componentType = options.componentType
            try {
                // component type 0 starts an activity, 1 starts a service
                when (componentType) {
                    0 -> (context as Context).startActivity(intent)
                    1 -> (context as Context).startService(intent)
                    else -> DispatcherLog.LOG.error("invalid wakeup component type: $componentType", null)
                }
            } catch (e: Exception) {
                DispatcherLog.LOG.error("wakeupAgent e: $e", null)
            }
        }

        // Wraps the display device as an extension typed "DisplayDevice" inside an AGENT_FOUND or
        // AGENT_LOST event, then delivers it through the agent's "registerAgents" callback. When
        // no agent is registered for the client the event is dropped with no log, and the
        // callback's return value is not checked.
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
                val text = "agent is ${agent.client.agentId}"
                LogUtil.info(TAG, "-- service dispatcher -- $text")
                agent.callback.invoke("registerAgents", event.toByteArray())
            }
        }

        // Reports a discovered device as a "RemoteDevice" extension, using its temp id as the
        // lookup key for the protocol device id. The event goes out whether or not an entry is
        // found; it is dropped only when the client has no registered agent.
        fun notifyRemoteDevice(agentServer: DiscoveryRequestServerImpl, client: InternalAgentClient, device: DiscoveredDevice, isFound: Boolean) {
            val displayName = device.deviceInfoName
            val eventBuilder = AgentEvent.newBuilder().setClient(client).setDisplayName(displayName)
                    .setType(if (isFound) AgentEvent.EventType.AGENT_FOUND else AgentEvent.EventType.AGENT_LOST)
            val argsBuilder = ExtensionArgs.newBuilder()
            val tempId = device.deviceInfoId
            val record = PantaUtils.entryOf(DiscResultId(tempId))
            val deviceBuilder = RemoteDevice.newBuilder().setDeviceType(device.deviceType.code)
                    .setModelId(device.deviceModelId).setDisplayName(displayName)
            if (record != null) {
                try {
                    // A null protocol id becomes an empty string, and a ServiceException here is
                    // logged while the device is still reported with its temp id, type, model and
                    // name.
                    deviceBuilder.setProtocolDeviceId(record.protocolDeviceId?.asString() ?: "")
                } catch (e: ServiceException) {
                    LogUtil.error(TAG, "-- service dispatcher -- error when setup rdi.")
                }
            }
            val event = eventBuilder.setExtension(
                    argsBuilder.setArgs(deviceBuilder.setTempId(tempId).build().toByteString())
                            .setType("RemoteDevice").build()
            ).build()
            agentServer.connectionManager.getAgent(client.toExternal())?.let {
                it.callback.invoke("registerAgents", event.toByteArray())
            }
        }

        // Builds a "RemoteService" event from the discovered service and picks a delivery path for
        // it. The event's client comes from the agent record found by getAgent, not from the
        // client argument. Agents that need a wakeup get an Intent; the others get the
        // "registerAgents" callback, with a wakeup as fallback. The agent's priority may then be
        // raised. With no agent registered only a warning is logged.
        fun notifyDiscoveredService(agentServer: DiscoveryRequestServerImpl, client: InternalAgentClient, rdi: DiscoveredService, options: WakeupOptions?, isFound: Boolean) {
            val agent = agentServer.connectionManager.getAgent(client.toExternal())
            val handled = agent?.let { agentRecord ->
                val conn = agentRecord.client
                val hostName = rdi.hostName
                val event = AgentEvent.newBuilder()
                        .setClient(conn.toInternal())
                        .setDisplayName(hostName)
                        .setType(if (isFound) AgentEvent.EventType.AGENT_FOUND else AgentEvent.EventType.AGENT_LOST)
                        .setExtension(ExtensionArgs.newBuilder()
                                .setArgs(RemoteService.newBuilder()
                                        .setDisplayName(rdi.serviceName)
                                        .setProtocolDeviceId(rdi.protocolDeviceId)
                                        .setAccountHash(ByteString.copyFrom(rdi.extraData))
                                        .setHostAddress(rdi.hostAddress)
                                        .setHostName(hostName)
                                        .setDeviceType(rdi.deviceType.code)
                                        .setServiceData(ByteString.copyFrom(rdi.serviceData))
                                        .setDistance(rdi.signalStrength)
                                        .setRoleIntent(rdi.roleIntent)
                                        .build().toByteString())
                                .setType("RemoteService")
                                .build())
                        .build()
                // An agent that isWakeupAgent and has wakeupVersion 0 receives the event only
                // through the wakeup Intent, so its callback is not invoked; with version 1 the
                // callback is tried first.
                val needWakeup = conn.isWakeupAgent() && conn.wakeupVersion == 0
                val serviceName = conn.agentId
                if (needWakeup) {
                    wakeupAgent(event.toByteArray(), options)
                } else {
                    // a failed callback to a wakeup agent falls back to waking it up
                    if (!agentRecord.callback.invoke("registerAgents", event.toByteArray()) && serviceName.contains("(wakeup)", false)) {
                        DispatcherLog.LOG.warn("service discovery callback failed, try to wakeup")
                        wakeupAgent(event.toByteArray(), options)
                    }
                }

                // Only agent ids containing "(wakeup)" raise priority, and among them only
                // service-type wakeups (componentType 1) dispatch an Intent to the priority
                // processor; other options only log.
                if (!serviceName.contains("(wakeup)", false)) {
                    DispatcherLog.LOG.warn("raiseServicePriority: no need, return")
                } else {
                    androidx.constraintlayout.solver.widgets.analyzer.DebugLogHelpers.logValue("-- service dispatcher -- ",
                            "raiseServicePriority: options=$options", TAG)
                    if (options != null && options.componentType == 1) {
                        val intent = Intent(options.action)
                        intent.setPackage(options.pkg)
                        ServicePriorityProcessor.instance.value.dispatch(intent)
                    }
                }
                // Returning Unit keeps the let result non-null, so handled is null exactly when
                // getAgent found no agent.
                Unit
            }
            if (handled == null) {
                DispatcherLog.LOG.warn("notifyDiscoveredServiceInfo failed: cannot find agent")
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
        // On success the value is logged and passed to data; the default mapper adds no payload,
        // so the result carries only SUCCESS.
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
        // On failure the builder gets ERROR and an error code derived from the channel, and
        // failureReply produces the final result from the exception together with that builder.
        val error = result.exceptionOrNull()
        return if (error != null) {
            Trace.error("PTC.ConnResults onFailure")
            androidx.activity.SharedHelpers.failureReply(error, channel,
                    SealedResult.newBuilder().setResultCode(ResultCode.ERROR).setErrorCode(ErrorMapper.toErrorCode(channel)))
        } else {
            SealedResult.newBuilder().setResultCode(ResultCode.UNKNOWN).build()
        }
    }

    /**
     * The ACCEPTED client and intentId together rebuild the confirm key, and the listener job
     * under that key, if any, is cancelled. The manager's stop call runs even when no client or
     * job is found. For client key K and intentId "42" the QR path cancels "K-qr:42" and the other
     * path cancels "K-adv:42".
     */
    fun stopAdvertising(intentId: String?, forQrCode: Boolean): SealedResult {
        val agentClient = agentManager.getClient(ConnectionStatus.ACCEPTED)
        return if (forQrCode) {
            val key = agentClient?.let { buildConfirmKey(it, ConfirmType.CONFIRM_FOR_QR_CODE, intentId) }
            key?.let { discoveryJobs.remove(it) }?.cancel()
            finishResult(agentManager.stopQrCodeAdvertising())
        } else {
            val key = agentClient?.let { buildConfirmKey(it, ConfirmType.CONFIRM_FOR_ADVERTISE, intentId) }
            key?.let { discoveryJobs.remove(it) }?.cancel()
            finishResult(agentManager.stopAdvertising())
        }
    }

    /**
     * Waits for the client's answer to a QR pairing (the deferred under clientKey) and hands it to
     * confirmCallback as a connection event: ACCEPT reports success, any other answer failure. With
     * no deferred under the key nothing is reported.
     */
    suspend fun awaitQrConfirm(client: AgentClient, clientKey: String, confirmCallback: (ByteArray) -> Unit) {
        // The call suspends until acceptConnection completes the deferred; without an entry it
        // returns at once and confirmCallback is not called.
        val action = pendingDeferreds[clientKey]?.await() ?: return
        val accepted = action == PairAction.ACCEPT
        Trace.info(TAG, "awaitQrConfirm client=${client.agentId}, action=$action")
        // Only ACCEPT counts as success; REJECT, PIN_AUTH and CUSTOMIZE_AUTH all produce ERROR
        // with CONNECTION_FAIL.
        val result = SealedResult.newBuilder().setResultCode(if (accepted) ResultCode.SUCCESS else ResultCode.ERROR).build()
        val type = if (accepted) ConnectionEvent.EventType.CONNECTION_SUCCESS else ConnectionEvent.EventType.CONNECTION_FAIL
        confirmCallback(buildDeviceResult(type, null, result).toByteArray())
    }

    /** Sends a QR confirmation event down the client's response stream. */
    fun dispatchQrConfirmResult(response: (String, ByteArray) -> Boolean, data: ByteArray) {
        // The method name "startGlobalDeviceAdvertising" is the route the receiver expects on this
        // stream, and the returned Boolean is ignored.
        response("startGlobalDeviceAdvertising", data)
    }

    suspend fun handleQrCodeInfoRequest(request: QrCodeInfoRequest, block: (String, ByteArray) -> Any?): SealedResult {
        // Only the two P2P QR types map to a specific params type; every other type is sent to the
        // manager as UNKNOWN and is not rejected here.
        val paramsType = when (request.qrCodeType) {
            QrCodeType.CONNECT_PARAMS_P2P_MAC -> ConnectParamsType.CONNECT_PARAMS_P2P_MAC
            QrCodeType.CONNECT_PARAMS_P2P_BT_MAC -> ConnectParamsType.CONNECT_PARAMS_P2P_BT_MAC
            else -> ConnectParamsType.UNKNOWN
        }
        val manager = agentManager
        val deviceType = DeviceTypes.fromMajor(request.deviceType)
        val modelId = request.modelId
        val info = manager.requestQrCodeInfo(paramsType, deviceType, modelId)
        val error = info.exceptionOrNull()
        // A success wraps the returned string in a StringValue. A failure goes through
        // failureReply with the CONNECTION channel, as finishResult does, but with the channel
        // fixed.
        val result = if (error == null) {
            val value = info.getOrThrow()
            SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS)
                    .setData(StringValue.newBuilder().setValue(value).build().toByteString()).build()
        } else {
            val builder = SealedResult.newBuilder().setResultCode(ResultCode.ERROR)
            val channel = ChannelType.CONNECTION
            androidx.activity.SharedHelpers.failureReply(error, channel, builder.setErrorCode(ErrorMapper.toErrorCode(channel)))
        }
        val deviceResult = buildDeviceResult(ConnectionEvent.EventType.QR_CODE_INFO_REQUEST, null, result)
        // The same result is both pushed to the caller's stream as a QR_CODE_INFO_REQUEST event
        // and returned, so both paths see an identical outcome.
        block("startGlobalDeviceAdvertising", deviceResult.toByteArray())
        return result
    }

    suspend fun startDiscovery(client: InternalAgentClient, params: DiscoveryParams): SealedResult {
        val cliKey = PantaUtils.toDiscoveryClient(client)
        LogUtil.debug(TAG, "-- service dispatcher -- startDiscovery: cliK=${PantaUtils.describeDeviceKey(cliKey)}, params=$params")
        // The LinkedHashSet drops repeated types and keeps first-seen order; majors [2, 2, 5]
        // yield two entries in that order.
        val deviceTypeSet = LinkedHashSet<DeviceType>()
        for (deviceType in params.deviceTypeList) {
            deviceTypeSet.add(DeviceTypes.fromMajor(deviceType))
        }
        val plan = Plan(params.discoveryStrategy.toExternalPlanType())
        // Durations are capped at 1,800,000 ms (30 minutes): a request of 3,600,000 ms scans for
        // 1,800,000, while 60,000 passes unchanged.
        val scanParams = ScanParams(
                params.durationMillis.coerceAtMost(1800000L),
                params.scanMode.toExternalScanMode()
        )
        // false marks this as a per-client discovery, unlike startGlobalDeviceDiscovery which
        // passes true; the timestamp comes from the monotonic clock, so wall-clock changes do not
        // affect it.
        val discoveryServiceInfo = DeviceDiscoveryOptions(
                deviceTypeSet,
                plan,
                scanParams,
                false,
                SystemClock.elapsedRealtime()
        )
        val listener = DeviceInfoListener(client, this)
        // The discovery client key from toDiscoveryClient identifies the caller to the use case,
        // and the outcome is reported on the DISCOVERY channel.
        val result = discover(cliKey, discoveryServiceInfo, listener)
        return finishResult(result)
    }

    /**
     * As a client to advertise
     */
    suspend fun startAdvertising(client: InternalAgentClient, params: AdvertiseParams): SealedResult {
        // Strategies other than BASED_CONNECT also set up a connection listener for the client;
        // BASED_CONNECT skips it and only advertises.
        if (params.discoveryStrategy != DiscoveryStrategy.BASED_CONNECT) {
            val transportType = params.discoveryStrategy.toConnectorType()
            val agentClient = client.toExternal()
            // Fresh deferreds are installed before the listener launches, so acceptConnection
            // finds an entry to complete; any unanswered deferred under the same key is replaced.
            pendingDeferreds[agentClient.toKey()] = CompletableDeferred()
            discoverDeferreds[agentClient.toKey()] = CompletableDeferred()
            // isOnlyPairConnect stops the flow after pairing, while the default opens a full agent
            // connection.
            val openMode = if (params.isOnlyPairConnect) OpenConnectionMode.PAIR_ONLY else OpenConnectionMode.CONNECT_AGENT
            val connectorType = params.connectType.connectTypeFromFlags()
            val initiatedConnectorType = params.connectType.connectTypeFromFlags()
            LogUtil.info(TAG, "-- service dispatcher -- getConnectionInitiated: $client")
            val onInitiated = ConnectionInitiatedCoroutine(client, this, initiatedConnectorType)
            LogUtil.debug(TAG, "-- service dispatcher -- getConnectionInitiated: $client")
            val onResult = AuthenticationResponseWaiter(this, client)
            val options = ConnectionOptions(
                    agentClient = agentClient,
                    openConnectionMode = openMode,
                    initiateConnectorType = transportType,
                    connectorType = connectorType,
                    sendFunction = { onInitiated.run(it) },
                    checkFunction = { onResult() }
            )
            // The enum ordinal is sent, so reordering the advertise type enum changes the value
            // the options carry; the same holds in startGlobalDeviceAdvertising.
            options.advType = params.advertiseType.ordinal
            options.onDeviceIdChanged = AuthMessageHandler(this, client)
            options.onEvent = PairConnectedHandler(this, client)
            options.onStateChanged = PairFailedHandler(this, client)
            val key = agentClient.toKey()
            // Cancelling before launching keeps a single listener loop per client key when
            // advertising is restarted.
            discoveryJobs.remove(key)?.cancel()
            discoveryJobs[key] = scope.launch { advertisingListenerLoop(this@DiscoveryRequestServerImpl, agentClient, options) }
        }

        // This part runs for every strategy, including BASED_CONNECT, and applies the same
        // 30-minute duration cap as discovery.
        val cliKey = PantaUtils.toDiscoveryClient(client)
        LogUtil.debug(TAG, "-- service dispatcher -- start advertising cliK=${PantaUtils.describeDeviceKey(cliKey)} with params=$params")
        val discoveryServiceInfo: AdvertiseOptions = DeviceAdvertiseOptions(
                AdvertiseParamConverter.toAdvertiseParam(params, params.durationMillis.coerceAtMost(1800000L))
        )
        discoveryServiceInfo.plan = Plan(params.discoveryStrategy.toExternalPlanType())
        val result = advertise(cliKey, discoveryServiceInfo, null)
        return finishResult(result)
    }

    suspend fun startServiceDiscovery(client: InternalAgentClient, params: ServiceDiscoveryParams, wakeup: WakeupParams?): SealedResult {
        // Without wakeup params nothing is registered, and null options reach both the discovery
        // options and the listener.
        val options = wakeup?.let { WakeupOptions(it.componentType, it.pkg, it.action) }
        options?.let {
            connectionManager.registerCallback(client.toExternal(), options)
        }
        val cliKey = PantaUtils.toDiscoveryClient(client)
        val paramsText = "ServiceDiscoveryParams={serviceName=${params.serviceName}, discoveryStrategy=${params.discoveryStrategy}, serviceFilter=${params.serviceFilter}}"
        LogUtil.debug(TAG, "-- service dispatcher -- serviceDiscovery: cliK=${PantaUtils.describeDeviceKey(cliKey)}, params=$paramsText, role:${client.role}")
        val serviceName = params.serviceName
        val pkg = client.pkg
        val serviceFilter = params.serviceFilter
        // Only SAME_SERVICE and ANY_SERVICE are accepted; any other filter throws ServiceException
        // after the wakeup callback above has already been registered.
        val filterType = when (serviceFilter) {
            ServiceFilter.SAME_SERVICE -> NamingServiceFilterType.SAME_SERVICE
            ServiceFilter.ANY_SERVICE -> NamingServiceFilterType.ANY_SERVICE
            else -> throw ServiceException(ErrorCode.INTERNAL_ERROR, "Not match $serviceFilter when toNamingServiceFilterType")
        }
        val plan = Plan(params.discoveryStrategy.toExternalPlanType())
        val discoveryServiceInfo = ServiceDiscoveryOptions(
                serviceName,
                pkg,
                filterType,
                plan,
                SystemClock.elapsedRealtime(),
                ServiceDiscParamDefaults.DEFAULT,
                options
        )
        // The same wakeup options go to the listener and to the discovery options, and the result
        // is reported on the DISCOVERY channel.
        val listener = ServiceInfoListener(client, this, options)
        val result = serviceDiscovery(cliKey, discoveryServiceInfo, listener)
        return finishResult(result)
    }

    @Throws(ServiceException::class)
    suspend fun startServiceAdvertising(client: InternalAgentClient, advertiseParams: ServiceAdvertiseParams, params: WakeupParams?): SealedResult {
        val serviceName = advertiseParams.serviceName
        // The two service names are matched exactly and case-sensitively; they skip the connection
        // listener entirely and go straight to registration.
        val isTaldeniaProtocolInfo = serviceName == "taldenia_contract_reply" || serviceName == "taldenia_contract_query"

        // tap share services keep an already running advertise job; other services restart it
        if (!isTaldeniaProtocolInfo) {
            val agentClient = client.toExternal()
            val name = advertiseParams.serviceName
            // For "tap_share", "ios_detection" and "tap_share_ios" a running job under the client
            // key is kept; with no job, or for any other name, the old job is cancelled and
            // listenConnection is relaunched.
            val isTorriMex = setOf("tap_share", "ios_detection", "tap_share_ios").contains(name)
            if (isTorriMex && discoveryJobs[agentClient.toKey()] != null) {
                androidx.constraintlayout.solver.widgets.analyzer.DebugLogHelpers.logValue("-- service dispatcher -- ",
                        "skip reset advertise for $agentClient already listen", TAG)
            } else {
                // The launched listenConnection coroutine receives these fresh mutable cells, so a
                // relaunch starts from new values rather than those of the cancelled job.
                val sharedValue = kotlin.jvm.internal.Ref.IntRef()
                val sharedResult = kotlin.jvm.internal.Ref.IntRef()
                val sharedFlag = kotlin.jvm.internal.Ref.LongRef()
                discoveryJobs.remove(agentClient.toKey())?.cancel()
                val key = agentClient.toKey()
                discoveryJobs[key] = scope.launch {
                        listenConnection(this, this@DiscoveryRequestServerImpl, advertiseParams, agentClient, sharedValue, sharedFlag, sharedResult)
                }
            }
        }

        val options = params?.let { WakeupOptions(it.componentType, it.pkg, it.action) }
        options?.let {
            connectionManager.registerCallback(client.toExternal(), options)
        }
        val cliKey = PantaUtils.toDiscoveryClient(client)
        val text = "service advertising start service advertising cliK=" + PantaUtils.describeDeviceKey(cliKey)
        LogUtil.debug(TAG, "-- service dispatcher -- $text")
        val name = advertiseParams.serviceName
        val pkg = client.pkg
        val deviceType = advertiseParams.discoverableDeviceType
        // Only SAME_ACCOUNT_DEVICE and ALL_DEVICE map to an access scope; any other value throws
        // after the listener job and wakeup callback above are already in place, and the
        // visibility mapping below behaves the same way.
        val accessScope = when (deviceType) {
            DiscoverableDeviceType.SAME_ACCOUNT_DEVICE -> AccessScope.SAME_ACCOUNT
            DiscoverableDeviceType.ALL_DEVICE -> AccessScope.ALL
            else -> throw ServiceException(ErrorCode.INTERNAL_ERROR, "Not match $deviceType when toDiscoverableDeviceType")
        }
        val userType = advertiseParams.discoverableServiceUserType
        val visibility = when (userType) {
            DiscoverableServiceUserType.PRIVATE -> Visibility.PRIVATE
            DiscoverableServiceUserType.PUBLIC -> Visibility.PUBLIC
            else -> throw ServiceException(ErrorCode.INTERNAL_ERROR, "Not match $userType when toDiscoverableServiceUserType")
        }
        // The service data bytes become the advertised payload, and the wakeup options travel with
        // the registration.
        val serviceData = advertiseParams.serviceData.toByteArray()
        val discoveryServiceInfo = ServiceAdvertiseOptions(
                name,
                pkg,
                accessScope,
                visibility,
                payload = serviceData,
                wakeup = options
        )
        discoveryServiceInfo.plan = Plan(advertiseParams.discoveryStrategy.toExternalPlanType())
        val result = registerService(cliKey, discoveryServiceInfo)
        return finishResult(result)
    }

    fun unbindAncs(bluetoothMac: String): SealedResult {
        // A new lazy is created on each call, so the holder is looked up in the container every
        // time, and a missing registration throws DefinitionException out of this method instead
        // of becoming an ERROR result.
        val holder = lazy(DiscoveryUseCaseLookupA).value as ServiceUseCaseHolder
        val request = UnbindRequest(2, bluetoothMac, UnbindReason.LOCAL_UNBIND)
        val useCase = holder.useCase
        // A holder without a use case becomes a failure with USE_CASE_NULL_ERROR, reported through
        // finishResult like any other error.
        val result = if (useCase != null) {
            useCase.unbindAncs(request) as Result<Any?>
        } else {
            Result.failure<Any?>(ServiceException(ErrorCode.USE_CASE_NULL_ERROR))
        }
        return finishResult(result)
    }

    fun bindAncs(param: BindAncsParam): SealedResult {
        val holder = lazy(DiscoveryUseCaseLookupB).value as ServiceUseCaseHolder
        // getOrThrow means an unparsable protocol device id throws out of bindAncs rather than
        // producing an ERROR result.
        val options = BindAncsOptions(
                param.bluetoothMac,
                ProtocolDeviceIds.parse(param.protocolDeviceId).getOrThrow(),
                DeviceTypes.fromMajor(param.deviceType),
                param.deviceName
        )
        val useCase = holder.useCase
        val result = if (useCase != null) {
            useCase.bindAncs(options) as Result<Any?>
        } else {
            Result.failure<Any?>(ServiceException(ErrorCode.USE_CASE_NULL_ERROR))
        }
        return finishResult(result)
    }

    fun resolveService(serviceName: String, upload: Boolean): SealedResult {
        // The holder is looked up through DiscoveryUseCaseLookupA again; a null use case becomes a
        // USE_CASE_NULL_ERROR failure.
        val useCase = (lazy(DiscoveryUseCaseLookupA).value as ServiceUseCaseHolder).useCase
        val result = if (useCase != null) {
            useCase.activeAncs(serviceName, upload) as Result<Any?>
        } else {
            Result.failure<Any?>(ServiceException(ErrorCode.USE_CASE_NULL_ERROR))
        }
        // On success a ServiceNode value is mapped to its proto bytes; other values add no data.
        return finishResult(result) { (it as? ServiceNode)?.let { node -> ProtoConverter.toParams(node).toByteString() } }
    }

    suspend fun acceptConnection(params: ConnectParams): SealedResult {
        val client = params.client.toExternal()
        val internalPairAction = params.pairAction
        // Unknown actions throw before any deferred is touched, so pending state stays unchanged.
        val pairAction = when (internalPairAction) {
            InternalPairAction.ACCEPT -> PairAction.ACCEPT
            InternalPairAction.REJECT -> PairAction.REJECT
            InternalPairAction.PIN_AUTH -> PairAction.PIN_AUTH
            InternalPairAction.CUSTOMIZE_AUTH -> PairAction.CUSTOMIZE_AUTH
            else -> throw ServiceException(ErrorCode.INTERNAL_ERROR, "Not match $internalPairAction when toPairAction")
        }

        // The connection deferred is read before the answer is delivered, so the entry present at
        // call time is the one awaited.
        val deferred = connectionDeferreds[client.toKey()]
        val oldDeferred = pendingDeferreds[client.toKey()]
        // Completing wakes whoever awaits the old entry, such as awaitQrConfirm; on an already
        // completed deferred complete returns false and does nothing. A fresh deferred is
        // installed either way for the next round.
        oldDeferred?.complete(pairAction)
        pendingDeferreds[client.toKey()] = CompletableDeferred()
        connectionManager.getAgent(client)
        ConnectorTypes.fromConnectType(params.connectType)
        LogUtil.info(TAG, "-- service dispatcher -- acceptConnection: client(${client.toKey()}), deferred(${deferred?.isActive})")
        // With no connection deferred the call fails at once with code -1; the pairing answer
        // above has still been delivered.
        if (deferred == null) {
            return finishResult(Result.failure<ConnectResult>(ConnectionException(-1, "can not find the response deferred")))
        }
        // The call suspends until the connection result arrives. A non-null ConnectResult becomes
        // the response bytes on the CONNECTION channel, and a null one yields SUCCESS with no
        // data.
        val result = finishResult(deferred.await(), ChannelType.CONNECTION) {
            it?.let { result -> ConnectionMessageMapper.toConnectionResponse(result) }?.toByteString()
        }
        LogUtil.debug(TAG, "-- service dispatcher -- acceptConnection, deferred await completed")
        return result
    }

    suspend fun startGlobalDeviceDiscovery(client: InternalAgentClient, params: DiscoveryParams): SealedResult {
        val deviceTypeSet = LinkedHashSet<DeviceType>()
        for (deviceType in params.deviceTypeList) {
            deviceTypeSet.add(DeviceTypes.fromMajor(deviceType))
        }
        val plan = Plan(params.discoveryStrategy.toExternalPlanType())
        // Types, plan and the 30-minute cap are built as in startDiscovery; true marks the
        // discovery as global.
        val scanParams = ScanParams(
                params.durationMillis.coerceAtMost(1800000L),
                params.scanMode.toExternalScanMode()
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
        val deviceListener = GlobalDeviceListener(client, this@DiscoveryRequestServerImpl)
        // This path bypasses the discover use case and calls the display device manager directly
        // with the internal client and a GlobalDeviceListener.
        val result = manager.startDiscovery(client, discoveryServiceInfo, deviceListener)
        return finishResult(result)
    }

    suspend fun startGlobalDeviceAdvertising(params: AdvertiseParams, response: (String, ByteArray) -> Boolean): SealedResult {
        // One callback object is shared by the initiated coroutine, the advertising coroutine and
        // the manager's start call, so all three report to the same response stream.
        val advertiseCallback = ConnectionStateCallback(response, this)
        val transportType = params.discoveryStrategy.toConnectorType()
        val agentClient = agentManager.getClient(ConnectionStatus.ACCEPTED)
        // Global advertising needs an ACCEPTED client; without one the method returns an ERROR
        // result and starts nothing.
        if (agentClient == null) {
            DispatcherLog.LOG.warn("current client is empty!")
            return finishResult(Result.failure<Any?>(ConnectionException(-1, "can not find client")))
        }
        val confirmType = ConfirmType.CONFIRM_FOR_ADVERTISE
        // The pending deferred uses the key without a pid, while the job uses it with one: for
        // client key K and pid "42" they are "K-adv" and "K-adv:42", and stopAdvertising needs
        // intentId "42" to cancel that job.
        val cliKStr = buildConfirmKey(agentClient, confirmType, null)
        androidx.constraintlayout.solver.widgets.analyzer.DebugLogHelpers.logValue("-- service dispatcher -- ",
                "startGlobalDeviceAdvertising, cliK:$cliKStr, pid:${params.pid}", TAG)
        // Only a channel is opened, and no checkFunction is passed, so the options default applies
        // for that check.
        val openMode = OpenConnectionMode.CONNECT_CHANNEL_ONLY
        val connectorType = params.connectType.connectTypeFromFlags()
        val initiatedConnectorType = params.connectType.connectTypeFromFlags()
        val onInitiated = GlobalConnectionInitiatedCoroutine(advertiseCallback, cliKStr, this, agentClient, initiatedConnectorType)
        val options = ConnectionOptions(
                agentClient = agentClient,
                openConnectionMode = openMode,
                initiateConnectorType = transportType,
                connectorType = connectorType,
                sendFunction = { onInitiated(it) }
        )
        options.advType = params.advertiseType.ordinal
        pendingDeferreds[cliKStr] = CompletableDeferred()
        val jobKey = buildConfirmKey(agentClient, confirmType, params.pid)
        discoveryJobs.remove(jobKey)?.cancel()
        // Any earlier job for the same client and pid is cancelled first, so restarting with an
        // unchanged pid replaces the advertising coroutine.
        discoveryJobs[jobKey] = scope.launch { GlobalAdvertisingCoroutine(params, this@DiscoveryRequestServerImpl, options, advertiseCallback).run() }

        val manager = agentManager
        // The duration is capped at 30 minutes and the plan comes from the strategy; the manager's
        // outcome is reported on the DISCOVERY channel.
        val result = manager.startAdvertising(
                DeviceAdvertiseOptions(AdvertiseParamConverter.toAdvertiseParam(params, params.durationMillis.coerceAtMost(1800000L)))
                        .apply { plan = Plan(params.discoveryStrategy.toExternalPlanType()) },
                advertiseCallback
        )
        return finishResult(result)
    }
}
