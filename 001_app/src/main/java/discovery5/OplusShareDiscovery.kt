/*
 * Advertises and discovers nearby agents under the "tap_share" service id. It turns each found or
 * lost agent's service data into a discovery result and hands it, with a pairing role, to the
 * shared ShareEventListener. start() runs advertise, discovery and the agent controller start in
 * that order under a mutex, on a coroutine scope backed by one thread. handleIntent attaches the
 * same callback objects from a wakeup intent, and calls start() when either of the first two
 * attaches reports true. Found and lost agents reach handleAgentDiscovery through
 * AgentDiscoveryCallback, incoming links go through ConnectionLifecycleHandler, and compat SCP
 * links go through CompatScpConnectionHandler, and all three report to agentManager.
 */
package discovery5

import android.content.Intent
import agent.AgentController
import agent.AgentListener
import app.codec.CommonUtils
import app.codec.parsePacket
import app.common.CommonHelper
import app.contract.DeviceType2
import app.contract.DeviceTypes
import app.nfc4.NfcApduDataPacket
import app.nfc4.NfcApduDataReader
import app.nfc4.NfcDataPacket
import app.nfc4.NfcTagDataPacket
import app.nfc4.NfcTagDataReader
import app.nfc4.NfcTlvField
import app.device2.DeviceConfig as NfcPayloadMessage
import app.share2.ShareConnection
import app.torrimex.ShareEventListener
import com.oplus.pantaconnect.sdk.Agent
import com.oplus.pantaconnect.sdk.DeviceType
import com.oplus.pantaconnect.sdk.Wakeup
import com.oplus.pantaconnect.sdk.discovery.DiscoveryCallback
import com.oplus.pantaconnect.sdk.impl.attachDiscoveryCallback
import com.oplus.pantaconnect.sdk.internal.connection.ConnectionInfo
import com.oplus.pantaconnect.sdk.internal.connection.ConnectionLifecycleCallback
import com.oplus.pantaconnect.sdk.internal.connection.DeviceConnections
import com.oplus.pantaconnect.sdk.internal.discovery.ServiceDiscovery
import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatScp
import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatScpProcessor
import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatScpRemoteConnection
import com.oplus.pantaconnect.sdk.internal.scpCompat.SystemAgentAddress
import com.oplus.pantaconnect.sdk.internal.scpCompat.attachCompatScpConnection
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withTimeoutOrNull
import app.logging.ServiceLogger
import app.logging.TaggedLogger
import nfc.result.NfcDiscResult
import nfc.statistics.UploaderProvider
import nfc.strategy.NfcException as NfcStrategyException
import nfc.strategy.PairRole
import share.compat.NfcMode
import share.error.ShareDataException
import nfc.statistics.AcLogHelper as NfcSuperShareStatistics
import statistics.StatisticsTracker
import util.ByteConverter

class OplusShareDiscovery : AgentListener {

    private val logger = TaggedLogger("SHARE-DISC", "OplusShareDiscovery")

    /**
     * All advertise and discovery calls in this class go through this holder entry.
     */
    private val discovery = DiscoveryHolder.secondary
    private val fallbackDiscovery = DiscoveryHolder.primary

    private val agentManager: ShareEventListener = ShareEventListener.get()

    /**
     * Launched blocks share one thread, so they interleave only at suspension points. Uncaught
     * failures are logged with their stack trace by the handler.
     */
    private val scope = CoroutineScope(
        Executors.newSingleThreadExecutor().asCoroutineDispatcher()
            + CommonHelper.createDefaultScope()
            + CoroutineExceptionHandler { _, throwable ->
                logger.error("discovery error: ${throwable.stackTraceToString()}")
            }
    )

    /**
     * Held across the whole start sequence, so two start() calls cannot interleave their
     * advertise, discovery and controller steps at suspension points.
     */
    private val lock = Mutex()

    private val discoveryCallback = AgentDiscoveryCallback()
    private val lifecycleCallback = ConnectionLifecycleHandler()
    private val compatScpCallback = CompatScpConnectionHandler()

    /**
     * withTimeoutOrNull gives null once 2000 ms pass, and that becomes a failure with codes 1 and
     * 3. Otherwise startAdvertise's own Result is returned.
     */
    private suspend fun startAdvertiseWithTimeout(): Result<Unit> {
        return withTimeoutOrNull(2000L) {
            discovery.startAdvertise("tap_share", lifecycleCallback)
        } ?: Result.failure(ShareDataException(1, 3, "startAdvertise timeout"))
    }

    /**
     * Same 2000 ms limit and failure codes as the advertise step, applied to discovery.
     */
    private suspend fun startDiscoveryWithTimeout(): Result<Unit> {
        return withTimeoutOrNull(2000L) {
            discovery.startDiscovery("tap_share", discoveryCallback)
        } ?: Result.failure(ShareDataException(1, 3, "startDiscovery timeout"))
    }

    /**
     * Returns silently when the agent has no remote service info. Otherwise the service data is
     * parsed by remote device type, mapped to a discovery result, and forwarded.
     */
    private fun handleAgentDiscovery(agent: Agent, isFound: Boolean) {
        val serviceInfo = DeviceConnections.getRemoteServiceInfo(agent) ?: return
        logger.debug("handleAgentDiscovery isFound=$isFound agent=$agent, serviceInfo=$serviceInfo")
        // Phones send one type byte followed by a payload. Pads send two header bytes followed by
        // TLV records. Any other device type yields null and ends in the warn-and-return below.
        val packet: NfcDataPacket? = when (serviceInfo.deviceType) {
            DeviceType.PHONE -> {
                val serviceData = serviceInfo.serviceData
                try {
                    if (serviceData == null || serviceData.isEmpty()) {
                        NfcApduDataReader.logger.warnWithThrowable("readPayload: data null")
                        null
                    } else {
                        // 首字节为负载类型，其余为负载内容
                        val type = serviceData[0]
                        val payload = serviceData.copyOfRange(1, serviceData.size)
                        // Type 2 hands the raw payload to parsePacket, and type 3 parses the
                        // payload as a serialized message first. For example, bytes [3, a, b] give
                        // type 3 and payload [a, b]. Any other first byte gives null.
                        when (type.toInt()) {
                            2 -> CommonUtils.parsePacket(type, payload)
                            3 -> NfcApduDataReader.fromMessage(NfcPayloadMessage.parseFrom(payload), type)
                            else -> null
                        }
                    }
                } catch (e: Exception) {
                    // Any parse exception is logged and turned into a null packet, so it never
                    // leaves this callback.
                    NfcApduDataReader.logger.error("readPayload, e: $e")
                    null
                }
            }

            DeviceType.PAD -> {
                val serviceData = serviceInfo.serviceData
                // At least the two header bytes must be present, or no packet is built.
                if (serviceData == null || serviceData.size <= 1) {
                    null
                } else {
                    val parsed: Result<NfcTagDataPacket> = try {
                        val fields = ArrayList<NfcTlvField>()
                        var index = 0
                        // Worked trace for [h1, h2, 1, x, 2, 3, 'a', 'b', 'c']. Index 0 gives
                        // FirstHeader(h1) and index 1 gives SecondHeader(h2). Index 2 is type 1,
                        // giving Type1Byte(x) and index 4. At index 4 the type is 2 with length 3
                        // at index 5, so index becomes 6, next is 9, and Type2Text holds "abc".
                        // Index 9 ends the loop.
                        while (index < serviceData.size) {
                            val next: Int
                            if (index == 0) {
                                next = index + 1
                                fields.add(NfcTlvField.FirstHeader(serviceData[index]))
                            } else if (index == 1) {
                                fields.add(NfcTlvField.SecondHeader(serviceData[index]))
                                index++
                                continue
                            } else {
                                // 其余字段为 类型 + 长度 + 数据，类型 1 只跟一个字节的数据
                                val lengthIndex = index + 1
                                val type = serviceData[index]
                                // Type 1 has no length byte: the byte after the type is the value,
                                // so the cursor skips both.
                                if (type.toInt() == 1) {
                                    index += 2
                                    fields.add(NfcTlvField.Type1Byte(serviceData[lengthIndex]))
                                    continue
                                }
                                index += 2
                                // The length is read unsigned, so 0x80 counts as 128, not -128.
                                // next points just past the value bytes.
                                next = (serviceData[lengthIndex].toInt() and 0xff) + index
                                // Unknown types are logged and skipped by their declared length,
                                // so later records still parse.
                                when (type.toInt()) {
                                    2 -> fields.add(
                                        NfcTlvField.Type2Text(
                                            2,
                                            serviceData.copyOfRange(index, next).decodeToString().encodeToByteArray()
                                        )
                                    )

                                    // Flag records use only their first value byte. A zero length,
                                    // or a length that runs past the array, throws, and the catch
                                    // below turns that into a failure.
                                    3 -> fields.add(
                                        NfcTlvField.Type3Flag(ByteConverter.toBoolean(serviceData.copyOfRange(index, next)[0]))
                                    )

                                    4 -> fields.add(
                                        NfcTlvField.Type4Flag(ByteConverter.toBoolean(serviceData.copyOfRange(index, next)[0]))
                                    )

                                    5 -> fields.add(
                                        NfcTlvField.Type5Flag(ByteConverter.toBoolean(serviceData.copyOfRange(index, next)[0]))
                                    )

                                    6 -> fields.add(NfcTlvField.Type6Byte(serviceData.copyOfRange(index, next)[0]))
                                    7 -> fields.add(NfcTlvField.Type7Bytes(7, serviceData.copyOfRange(index, next)))
                                    8 -> fields.add(NfcTlvField.Type8Bytes(8, serviceData.copyOfRange(index, next)))
                                    else -> NfcTagDataReader.logger.warnWithThrowable("unrecognized type: ${type.toInt()}")
                                }
                            }
                            index = next
                        }
                        // build returning null also counts as a failure. Either failure becomes a
                        // null packet through getOrNull.
                        NfcTagDataReader.build(fields)?.let { Result.success(it) }
                            ?: Result.failure(NfcStrategyException("build protocol data packet error"))
                    } catch (e: Exception) {
                        NfcTagDataReader.logger.error("parse", e)
                        Result.failure(NfcStrategyException("invalid payload data"))
                    }
                    parsed.getOrNull()
                }
            }

            else -> null
        }
        val remoteRoleIntent = serviceInfo.roleIntent
        // A positive roleIntent marks the remote side as reader. This mode is used only for APDU
        // packets, and tag packets always report SIMULATION_CARD.
        val remoteNfcMode = if (remoteRoleIntent > 0) NfcMode.READER else NfcMode.SIMULATION_CARD
        val discResult = packet?.let { pkt ->
            if (DeviceTypes.getLocalDeviceType() == DeviceType2.PAD) {
                NfcDiscResult.KeyboardTouchedDiscResult(null)
            } else {
                when (pkt) {
                    is NfcTagDataPacket -> {
                        // Packet fields map one to one into the result, with the address
                        // uppercased so it compares equal regardless of how the remote sent it.
                        NfcDiscResult.OplusNfcDiscResult(
                            deviceType = pkt.deviceType,
                            nfcMode = NfcMode.SIMULATION_CARD,
                            isAway = pkt.connectable,
                            discVersion = pkt.version,
                            version = pkt.channel,
                            connectType = pkt.capability,
                            btMacAddress = pkt.address.uppercase(),
                            accountHash = pkt.extraData,
                            btEnabled = pkt.featureEnabled,
                            wifiEnabled = pkt.serviceEnabled,
                            d2dEnabled = pkt.extendEnabled,
                        )
                    }

                    is NfcApduDataPacket -> {
                        NfcDiscResult.OplusNfcDiscResult(
                            deviceType = pkt.deviceType,
                            nfcMode = remoteNfcMode,
                            isAway = pkt.connectable,
                            discVersion = pkt.version,
                            version = pkt.channel,
                            connectType = pkt.capability,
                            btMacAddress = pkt.address.uppercase(),
                            accountHash = pkt.extraData,
                            btEnabled = pkt.featureEnabled,
                            wifiEnabled = pkt.serviceEnabled,
                            d2dEnabled = pkt.extendEnabled,
                            event = pkt.actionHolder,
                            excludeEvents = pkt.mitm
                        )
                    }

                    else -> null
                }
            }
        }
        // Null here means no packet was parsed, or the packet was neither a tag nor an APDU
        // packet.
        if (discResult == null) {
            logger.warnWithThrowable(
                "handleAgentDiscovery discResult=$discResult"
            )
            return
        }
        logger.debug("handleAgentDiscovery packet=$packet, discResult=$discResult")
        // Uses the same threshold as the NFC mode. For example, roleIntent 1 gives READER and
        // PROVIDER, while 0 or a negative value gives SIMULATION_CARD and SEEKER.
        val startTaskRole = if (remoteRoleIntent > 0) {
            PairRole.PROVIDER
        } else {
            PairRole.SEEKER
        }
        logger.debug("handleAgentDiscovery remoteRoleIntent=$remoteRoleIntent, start $startTaskRole task")
        // Only found events record the touch start time and raise the touch counter. Lost events
        // still reach agentManager, with isFound false.
        if (isFound) {
            NfcSuperShareStatistics.touchStartTime = System.currentTimeMillis()
            ServiceLogger.log("NfcSuperShareStatistics", "saveSuperNfcTouchCount, event=oaf_super_nfc_touch_count")
            (lazy(UploaderProvider()).value as StatisticsTracker).counter?.increaseCount("super_nfc_touch_count")
        }
        agentManager.onShareAgentFound(discResult, startTaskRole, agent, isFound)
    }

    override fun start() {
        // Returns at once; the sequence runs later on the scope's thread.
        scope.launch {
            lock.lock()
            try {
                startAdvertiseWithTimeout()
                startDiscoveryWithTimeout()
                AgentController.managerLazy.value.start()
            } finally {
                // Unlocking in finally releases the mutex even when a step throws or the coroutine
                // is cancelled.
                lock.unlock()
            }
        }
    }

    // 注册兼容 SCP 连接的处理器
    override fun stop() {
        // Registers a processor under the NfcPair address with a wakeup holding a package and an
        // action. Every compat SCP connection it receives is passed to compatScpCallback.
        CompatScp.create()
            .registerCompatScpProcessor(
                SystemAgentAddress.NfcPair,
                Wakeup(
                    1,
                    "com.heytap.accessory",
                    "com.oplus.interconnect.service.TAP_SHARE_DISCOVERY"
                ),
                CompatScpProcessor {
                    compatScpCallback(it)
                }
            )
    }

    override fun handleIntent(intent: Intent) {
        scope.launch {
            // Each attach reuses the callback objects that start() registers, so events from a
            // wakeup intent follow the same paths.
            val discoveryAttached = intent.attachDiscoveryCallback(
                "tap_share", discoveryCallback
            )
            val advertiseAttached = ServiceDiscovery.attachConnectionLifecycleCallback(
                intent, "tap_share", lifecycleCallback
            )
            val attached = attachCompatScpConnection(intent, compatScpCallback)
            // A successful compat SCP attach calls stop(), which registers the compat processor
            // shown above.
            if (attached.isSuccess) {
                logger.debug("attachDiscoveryWakeup attachCompatScpConnection success")
                stop()
            }
            // A failed attach and an attach that returned false both count as not attached here.
            if (discoveryAttached.getOrNull() == true
                || advertiseAttached.getOrNull() == true
            ) {
                // start() launches its own coroutine and takes the mutex there, so this block does
                // not wait for it.
                start()
            }
            logger.debug(
                "attachDiscoveryWakeup: disc=$discoveryAttached, " +
                        "adc=$advertiseAttached"
            )
        }
    }

    /**
     * Implemented as a function type, so it can be passed straight to attachCompatScpConnection
     * and wrapped in a CompatScpProcessor.
     */
    private inner class CompatScpConnectionHandler :
        (CompatScpRemoteConnection) -> Unit {

        override fun invoke(connection: CompatScpRemoteConnection) {
            logger.warn("onProcessCompatScpServerConnection, connection: $connection")
            // 兼容 SCP 连接时本端作为读卡端
            val discResult = NfcDiscResult.OplusNfcDiscResult(
                deviceType = DeviceType2.PHONE,
                nfcMode = NfcMode.READER,
                btMacAddress = connection.deviceAddress
            )
            agentManager.onScpConnected(discResult, connection)
        }
    }

    /**
     * Only onAgentConnected and onConnectionInitiated act. The other callbacks just log.
     */
    private inner class ConnectionLifecycleHandler : ConnectionLifecycleCallback {

        override fun onAgentConnected(agent: Agent) {
            logger.debug(
                "startAdvertise onAgentConnected: $agent, " +
                        "${DeviceConnections.getRemoteServiceInfo(agent)}"
            )
            // 只处理对端的第一个连接
            val remoteConnection = agent.connections.firstOrNull()
            if (remoteConnection != null) {
                // Wraps the first connection together with the agent it reports as its own.
                val shareConnection = ShareConnection(
                    remoteConnection,
                    remoteConnection.agent
                )
                logger.debug("handleAgentConnected shareConnection: $shareConnection")
                // Falls back to an empty address when the agent has no remote service info.
                val discResult = NfcDiscResult.OplusNfcDiscResult(
                    deviceType = DeviceType2.PHONE,
                    nfcMode = NfcMode.READER,
                    version = 3,
                    btMacAddress = DeviceConnections.getRemoteServiceInfo(agent)?.hostAddress ?: "",
                )
                val startTaskRole = PairRole.SEEKER
                agentManager.onAgentConnected(discResult, agent, shareConnection)
            } else {
                logger.error("startAdvertise remote connection is null")
            }
        }

        override fun onAgentDisconnected(agent: Agent, throwable: Throwable?) {
            logger.debug(
                "startAdvertise onAgentDisconnected: $agent, " +
                        "cause: ${throwable?.stackTraceToString()}"
            )
        }

        override fun onConnectionAuthenticate(agent: Agent, authMessage: String) {
            logger.debug("startAdvertise onConnectionAuthenticate: $agent, authMessage=$authMessage")
        }

        override fun onConnectionInitiated(agent: Agent) {
            logger.debug("startAdvertise onConnectionInitiated: $agent")
            // Each initiated connection is accepted here, with no condition.
            agent.acceptConnection()
        }

        override fun onPairConnected(agent: Agent, connectionInfo: ConnectionInfo) {
            logger.debug("startAdvertise onPair connected: $agent, connectionInfo=$connectionInfo")
        }

        override fun onPairFailed(agent: Agent) {
            logger.debug("startAdvertise onPair Failed: $agent")
        }
    }


    /**
     * Both callbacks drop agents whose service id is not "tap_share" before any parsing.
     */
    private inner class AgentDiscoveryCallback : DiscoveryCallback {

        override fun onAgentFound(agent: Agent) {
            // 非共享服务，忽略
            if (agent.serviceId != "tap_share") return
            handleAgentDiscovery(agent, true)
        }

        override fun onAgentLost(agent: Agent) {
            // 非共享服务，忽略
            if (agent.serviceId != "tap_share") return
            handleAgentDiscovery(agent, false)
        }
    }

}
