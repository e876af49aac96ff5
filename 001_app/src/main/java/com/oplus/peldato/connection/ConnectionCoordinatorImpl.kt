package com.oplus.peldato.connection

import android.content.Context
import android.util.Base64
import app.connection.schedule.ConnectionExecutor
import app.connection.schedule.ConnectionScheduleUtils
import app.connection4.LocalAccount
import app.di3.ServiceContainer
import app.fusion.FusionSession
import app.hex.bytesToHex
import app.logging2.ConnectionLog
import app.logging2.TaggedLogger
import app.statistics3.FullProcessConnectStatistic
import com.oplus.peldato.connectionservice.DisplayDevice
import connection.AgentClient
import connection.AgentConnectResult
import connection.ConnectionController
import connection.ConnectionException
import connection.ConnectionOptions2
import connection.ConnectionStatus
import connection.ContextHolder
import connection.OpenConnectionFilter
import connection.P2pPairInfo
import connection.connector.ConnectorType
import connection.toKey
import connector.ConnectorUtils
import di.definition.DefinitionException
import discovery.usecase.ExtensionDiscovery
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import p2p.negotiation.DirectDecision
import p2p.negotiation.GroupRole
import pair2.PairDevice
import role.toRole
import util.AddressFormatter
import logging.Logger2
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.nio.charset.StandardCharsets
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap

class ConnectionCoordinatorImpl {
    internal val logger = TaggedLogger("ConnectionCoordinator")

    /**
     * Keyed by AgentClient.toKey(); removeAgent drops the entry and clears its listeners.
     */
    private val connections = ConcurrentHashMap<String, ConnectionController>()

    private val agentManager by lazy {
        AgentManagerUtils.agentManagerLazy.value
    }

    private val executor: ConnectionExecutor = ConnectionScheduleUtils.executorLazy.value

    private val roleTracker = ContentResolverUtils.roleTrackerLazy.value

    /**
     * Logs exceptions from coroutines launched in coroutineScope instead of letting them crash the
     * process.
     */
    private val handler = CoroutineExceptionHandler { _, exception ->
        logger.warnWithThrowable("coordinator callback throws exception: $exception", exception)
    }

    private val coroutineScope = CoroutineScope(Dispatchers.IO + handler)

    /**
     * Resolved on first access. If nothing is registered, DefinitionException is thrown, and the
     * next access tries again.
     */
    val extensionDiscovery: ExtensionDiscovery by lazy {
        ServiceContainer.instance.scope.registry.resolve(ExtensionDiscovery::class.java)
            ?: throw DefinitionException("can not resolve class: " + ExtensionDiscovery::class.java.name)
    }

    val fusionSession: FusionSession by lazy {
        ServiceContainer.instance.scope.registry.resolve(FusionSession::class.java)
            ?: throw DefinitionException("can not resolve class: " + FusionSession::class.java.name)
    }

    /**
     * Suspends until either the flow collector or the cancel callback resumes the caller.
     * Whichever runs first wins, because both check isActive before resuming.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    private suspend fun openConnectionInternal(options: ConnectionOptions2): Result<AgentConnectResult> =
        suspendCancellableCoroutine { callback ->
            coroutineScope.launch {
                // Kept so the lambdas below can cancel the launched coroutine once the caller has
                // been resumed.
                val connectScope = this
                val flow = executor.connectDevice(options, {
                    // Only P2P_TCP connects get a preset decision, which always takes the group
                    // client role. If no pair info is stored for the device, options.decision is
                    // left as it was.
                    if (options.connectorType == ConnectorType.P2P_TCP) {
                        val pairInfo = findPairInfo(options.protocolDeviceId)
                        pairInfo?.let { info ->
                            options.decision = DirectDecision (
                                groupRole = GroupRole.GC,
                                peerMac = info.peerMac,
                                operatingFreq = info.operatingFreq,
                                deviceId = info.deviceId,
                                goHostName = info.goHostName,
                                passphrase = info.passphrase,
                                networkName = info.ssid
                            )
                            logOptionsAddrInfo(info)
                        }
                    }

                    val result = try {
                        val agentClient = options.agentClient
                        // Set before the session is created, so the catch block below cancels the
                        // role for OPENED.
                        options.role = ConnectionStatus.OPENED
                        ConnectorUtils.createAgentSession(agentClient, options).open()
                    } catch (exception: Exception) {
                        // A cancellation also releases the tracked role; other errors are only
                        // logged. Either way the error is wrapped in a result instead of being
                        // thrown, so the flow still emits Result.success.
                        if (exception is CancellationException) {
                            logger.debug("current ex is CancellationException, cancel pair processing")
                            roleTracker.cancelRole(options.role.toRole())
                        }
                        logger.error("open connection error!, ${exception.message}", null)
                        AgentConnectResult(agentId = options.agentClient.agentId, error = exception)
                    }
                    // Ensures every emitted result, success or error, carries the client's agent
                    // id.
                    result.agentId = options.agentClient.agentId
                    logger.info("openConnectionInternal connect end options[${options.hashCode()}]:$options")
                    Result.success(result)
                }, {
                    val result = AgentConnectResult(agentId = options.agentClient.agentId).apply {
                        cancelled = true
                    }
                    // The collector may already have resumed the continuation, and resuming it
                    // twice throws IllegalStateException.
                    if (callback.isActive) {
                        callback.resume(Result.success(result), null)
                    }
                    connectScope.cancel()
                    // Runs after the caller is resumed, so the cancelled result is delivered even
                    // if disconnecting takes time.
                    disconnectAgent(options.agentClient, false)
                })

                val collector = FlowCollector<Result<AgentConnectResult>> { result ->
                    logger.debug("collect connection options[${options.hashCode()}], response: ${result.getOrNull()}")
                    // Statistics are recorded before the caller is resumed.
                    endConnectEvent(options, result)
                    if (callback.isActive) {
                        callback.resume(result, null)
                    }
                    connectScope.cancel()
                }
                flow.collect(OpenConnectionFilter(collector, options, this@ConnectionCoordinatorImpl))
            }
        }

    // Reads the pair info that was serialized into preferences for the given device.
    private fun findPairInfo(deviceId: String): P2pPairInfo? {
        ConnectionLog.info("P2pPairInfo", "findPairInfo")
        // For device "abc" the key is "PairInfo_abc".
        val key = "PairInfo_$deviceId"
        ConnectionLog.info("P2pPairInfo", "getPairInfo")
        val value = ContextHolder.contextLazy.value
            .getSharedPreferences("ONetCorePreferences", Context.MODE_PRIVATE)
            .getString(key, "") ?: return null
        val stream = ByteArrayInputStream(Base64.decode(value.toByteArray(StandardCharsets.UTF_8), Base64.DEFAULT))
        var pairInfo: P2pPairInfo? = null
        try {
            val objectStream = ObjectInputStream(stream)
            // Any read or cast failure is logged and leaves pairInfo null.
            pairInfo = objectStream.readObject() as P2pPairInfo
            objectStream.close()
        } catch (exception: Exception) {
            ConnectionLog.error(
                "P2pPairInfo",
                "getPairInfo: IOException | ClassNotFoundException=" + exception.localizedMessage
            )
        } finally {
            // The byte stream is closed even when the object stream could not be created.
            try {
                stream.close()
            } catch (exception: IOException) {
                ConnectionLog.error("P2pPairInfo", "getPairInfo finally: IOException=" + exception.localizedMessage)
            }
        }
        return pairInfo
    }

    /**
     * The passphrase is never logged; the frequency and device id go through AddressFormatter.
     */
    private fun logOptionsAddrInfo(info: P2pPairInfo) {
        ConnectionLog.info(
            "ConnectionCoordinator",
            "options.decision is: DirectDecision { operatingFreq = ${AddressFormatter.format(info.operatingFreq.toString())}" +
                    ", " + " peerMac = ${info.peerMac}," +
                    " " + " goHostName = ${info.goHostName}," +
                    " " + " networkName = ${info.ssid}," +
                    " " + " passphrase = ***," +
                    " " + " deviceId = ${AddressFormatter.format(info.deviceId)}, " +
                    "}"
        )
    }

    // Completes the pending full process connect event and uploads it once the connect has started.
    private fun endConnectEvent(options: ConnectionOptions2, result: Result<AgentConnectResult>) {
        // With no result or no device there is nothing to attribute, so no event is touched.
        val connectResult = result.getOrNull() ?: return
        val device = connectResult.device ?: return
        // The device's connectId takes precedence over the one in the options.
        val key = device.connectId ?: options.connectId
        val event = FullProcessConnectStatistic.accountInfoMap[key]
        if (event == null) {
            Logger2.debug("FullProcessConnectStatistic", "endConnectEvent, key not exist")
            return
        }
        if (connectResult.isSuccess) {
            // 0 marks success; on failure the ConnectionException's error code is used instead.
            event.connectResult = 0
        } else {
            // Errors that are not ConnectionException leave the event unrecorded.
            val exception = connectResult.error as? ConnectionException ?: return
            event.connectResult = exception.errorCode
        }
        if (event.pairStartTime > 0L) {
            // Measured from pairStartTime, e.g. start 1000 and now 1750 give 750 ms. This is
            // reported as transport_cost, separate from pair_cost.
            event.transportCost = System.currentTimeMillis() - event.pairStartTime
            Logger2.debug("FullProcessConnectStatistic", "pair cost:" + event.transportCost)
        }
        // The event is filled and uploaded only when a connect start was recorded. Otherwise only
        // the result and costs are set on the pending event.
        if (event.connectStartTime > 0L) {
            event.connectCost = System.currentTimeMillis() - event.connectStartTime
            Logger2.debug("FullProcessConnectStatistic", "connect cost:" + event.connectCost)
            event.isSkipPair = options.skipPair
            event.pcIdentify = options.pcIdentify
            event.advType = device.advertiseType
            event.targetCategory = device.deviceType.category
            event.modelId = bytesToHex(device.modelId)
            event.senseless = options.senseless
            event.peerDeviceId = bytesToHex(device.deviceId) ?: ""
            val displayDevices = FullProcessConnectStatistic.deviceManagerLazy.value.getDisplayDevices().getOrNull()
            val displayDevice: DisplayDevice? = displayDevices?.firstOrNull {
                it.protocolDeviceId == bytesToHex(device.deviceId)
            }
            event.peerAccountHash = bytesToHex(displayDevice?.accountInfo?.accountDigest?.bytesValue())
            // Falls back to the hash cached by peer device id when no display device supplies one.
            if (event.peerAccountHash.isEmpty()) {
                event.peerAccountHash = bytesToHex(FullProcessConnectStatistic.accountHashMap[event.peerDeviceId])
            }
            event.localAccountHash = bytesToHex(LocalAccount.accountLazy.value.getAccountHash())
            Logger2.debug("FullProcessConnectStatistic", "upload connectEvent: $event")
            val params = HashMap<String, String>()
            params["calling_pkg"] = AddressFormatter.formatName(event.callingPackage)
            params["model_id"] = event.modelId
            params["account_info"] = event.accountInfo.toString()
            params["senseless"] = event.senseless.toString()
            params["advertise_type"] = event.advType.toString()
            params["connect_type"] = event.connectType.toString()
            params["connect_role"] = event.role.toString()
            params["channel_type"] = event.channelType.toString()
            params["current_dev_category"] = event.currentCategory.toString()
            params["target_dev_category"] = event.targetCategory.toString()
            params["connect_result"] = event.connectResult.toString()
            params["pair_cost"] = event.pairCost.toString()
            params["transport_cost"] = event.transportCost.toString()
            params["connect_cost"] = event.connectCost.toString()
            params["skip_pair"] = event.isSkipPair.toString()
            params["pc_identify"] = event.pcIdentify.toString()
            params["error_reason"] = event.retryCount.toString()
            params["target_version"] = event.version
            params["related_id"] = event.relatedId
            params["peer_device_id"] = event.peerDeviceId
            params["peer_account_hash"] = event.peerAccountHash
            params["local_account_hash"] = event.localAccountHash
            FullProcessConnectStatistic.trackerLazy.value.report("full_process_connect_event", "20210002", params)
            // Clears every pending event and cached hash, not just the entry for this key.
            FullProcessConnectStatistic.accountInfoMap.clear()
            FullProcessConnectStatistic.accountHashMap.clear()
        }
    }

    fun removeAgent(client: AgentClient) {
        coroutineScope.launch {
            try {
                // The connection is closed before listeners hear that it ended.
                closeConnection(client, true)
                connections[client.toKey()]?.listeners?.let { listeners ->
                    listeners.forEach { connectionListener ->
                        AgentConnectResult().apply {
                            cancelled = true
                            closed = true
                        }.also {
                            connectionListener.onConnected(it)
                        }
                    }
                }
            } catch (exception: Exception) {
                logger.warnWithThrowable("closeConnection Failed: $exception", null)
            }
            // Runs even when closing failed, so the entry and its listeners never outlive
            // removeAgent.
            connections.remove(client.toKey())?.listeners?.clear()

            agentManager.unregister(client)
        }
    }

    inner class ChannelDisconnectedHandler: (PairDevice) -> Unit {
        override fun invoke(device: PairDevice) {
            logger.info("handleChannelDisconnected, device: $device")
            val deviceId = device.deviceId
            val connectorType = device.connectorType

            handleDisconnected(connectorType, deviceId)
        }
    }
}
