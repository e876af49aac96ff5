/*
 * Tracks one pending SCP connection per role on this device and reports it to the statistics
 * tracker when it ends. startScpConnectEvent stores a fresh event under a key built from the local
 * device id and the role. updateConnectType and updateScpStage then amend that stored event.
 * endScpConnectEvent fills in the result, costs, device and account details, sends two analytics
 * events and removes the entry. The public fields errorCode and sessionSuffix are not set by these
 * methods, yet they decide whether the end call reports at all and make up the failure reason.
 */
package app.talvono

import app.connection4.DisplayDeviceMapper.accountDigestLazy
import app.contract.DeviceType2
import app.hex.bytesToHex
import app.logging2.ConnectionLog
import app.proto.PantaUtils
import app.talvono.ConnectStage as LogBuilder
import connect.event.ScpConnectEvent
import connection.AgentConnectResult
import connection.ConnectionException
import connection.ServiceConnectOptions
import connection.connector.ConnectorType
import connection.scp.KeyType
import connection.scp.DeviceInfo2 as LinkInfo
import connection.scp.ScpOperation
import connection.scp.ScpUtils
import java.util.concurrent.ConcurrentHashMap

object ScpConnectEventStatistics {

    val connectEvents = ConcurrentHashMap<String, ScpConnectEvent>()

    /**
     * Read when the object is first initialised, which resolves the device manager wrapper; a
     * missing registration makes initialisation of the whole object fail.
     */
    val localDeviceId = deviceInfoLazy.value.id

    /**
     * Checked in endScpConnectEvent. The codes 2101 and 2515 drop the report, and 0 together with
     * a failed result drops it too; any other value becomes the start of the reported fail reason.
     */
    @Volatile
    var errorCode = 0

    /**
     * Appended directly after errorCode in the fail reason; for example, errorCode 7 with suffix
     * "_a" gives "7_a".
     */
    @Volatile
    var sessionSuffix = ""

    /**
     * Builds an event with zeroed costs and empty strings, stamps the current time as its start
     * and stores it under the role's key. Starting again for the same role before the end replaces
     * the earlier event.
     */
    fun startScpConnectEvent(
        options: ServiceConnectOptions,
        role: LogBuilder
    ) {
        // Stored as the enum ordinal; the full report later inverts it, sending 1 for ordinal 0
        // and 0 for any other.
        val connectRole = role.ordinal

        val currentDeviceType = PantaUtils.getDeviceType().code
        val connectStartTime = System.currentTimeMillis()
        val targetDeviceCategory = options.scpOptions.deviceType.code

        val connectType = ConnectorType.GATT.value
        // The requested key type is kept only until a successful end replaces it with the key type
        // derived from the peer's pair sequence.
        val keyType = options.scpOptions.connectionInfo

        val scpConnectEvent = ScpConnectEvent().apply {
            this@apply.connectRole = connectRole
            this@apply.keyType = keyType
            this@apply.connectType = connectType
            this@apply.currentDevCategory = currentDeviceType
            this@apply.targetDevCategory = targetDeviceCategory
            this@apply.activeMode = 0
            this@apply.connectResult = 0
            this@apply.connectStartTime = connectStartTime
            this@apply.connectFailReason = ""
            this@apply.connectScpCost = 0
            this@apply.connectTransportCost = 0
            this@apply.connectFullCost = 0
            this@apply.connectEndTime = 0
            this@apply.deviceName = ""
            this@apply.scpStage = ""
            this@apply.peerAddress = ""
            this@apply.sessionId = ""
            this@apply.errorMessage = ""
        }

        ConnectionLog.logConnectionInfoWithTag(
            "ScpConnectEventStatistics",
            "start upload scpConnectEvent = $scpConnectEvent, key is=${buildEventKey(role)}"
        )
        connectEvents[buildEventKey(role)] = scpConnectEvent
    }

    // Maps the link in use to the connector type code of the pending event.
    fun updateConnectType(connectType: LinkInfo.LinkType, role: LogBuilder) {
        ConnectionLog.logConnectionInfoWithTag(
            "ScpConnectEventStatistics",
            "updateConnectType=$connectType, role is=$role"
        )
        // If no event is pending for the role, the ?. call skips the assignment. WLAN and
        // UNRECOGNIZED both fall back to the GATT value.
        when (connectType) {
            LinkInfo.LinkType.CLOUD -> connectEvents[buildEventKey(role)]?.connectType = 11
            LinkInfo.LinkType.P2P -> connectEvents[buildEventKey(role)]?.connectType = 12
            LinkInfo.LinkType.WLAN -> connectEvents[buildEventKey(role)]?.connectType = ConnectorType.GATT.value
            LinkInfo.LinkType.USB -> connectEvents[buildEventKey(role)]?.connectType = 3
            LinkInfo.LinkType.SPP -> connectEvents[buildEventKey(role)]?.connectType = 2
            LinkInfo.LinkType.UNRECOGNIZED -> connectEvents[buildEventKey(role)]?.connectType = ConnectorType.GATT.value
        }
    }

    /**
     * Completes and reports the pending event for the role, then removes it. It returns early
     * without reporting when no event is pending, when errorCode is 2101 or 2515, or when
     * errorCode is 0 and the connection failed. After those early returns the event stays in the
     * map until the next start for the role replaces it.
     */
    fun endScpConnectEvent(
        result: Result<AgentConnectResult>,
        options: ServiceConnectOptions,
        role: LogBuilder
    ) {
        ConnectionLog.logConnectionInfoWithTag(
            "ScpConnectEventStatistics",
            "end endScpConnectEvent: ${connectEvents[buildEventKey(role)]}，" +
                " key = ${buildEventKey(role)}, errorCode:$errorCode"
        )
        val scpConnectEvent = connectEvents[buildEventKey(role)] ?: return

        ConnectionLog.logConnectionInfoWithTag(
            "ScpConnectEventStatistics",
            "end endScpConnectEvent: error code: $errorCode"
        )

        when (errorCode) {
            2101 -> {
                ConnectionLog.logConnectionInfoWithTag(
                    "ScpConnectEventStatistics",
                    "end endScpConnectEvent: error is 2101"
                )
                return
            }
            2515 -> {
                ConnectionLog.logConnectionInfoWithTag(
                    "ScpConnectEventStatistics",
                    "end endScpConnectEvent: error is 2515"
                )
                return
            }
            else -> {
            }
        }

        ConnectionLog.logConnectionInfoWithTag(
            "ScpConnectEventStatistics",
            "handleScpConnectResult scpConnect result is: ${scpConnectEvent.connectResult}"
        )

        val agentResult = result.getOrNull()

        scpConnectEvent.apply {
            this@apply.connectResult = when {
                // Success needs the outer Result to succeed and the agent result not to report
                // failure; a null agent result counts as success because null != false.
                result.isSuccess && agentResult?.isSuccess != false -> {
                    // A successful connect clears any stage recorded by updateScpStage.
                    scpStage = ""

                    0
                }

                else -> {
                    // The cause is the Result's exception on failure and the agent result's error
                    // otherwise. Only a ConnectionException sets the fail reason here, and
                    // errorCode plus sessionSuffix replace that value further down.
                    when (val realExp = if (result.isFailure) result.exceptionOrNull() else agentResult?.error) {
                        is ConnectionException -> connectFailReason = realExp.errorCode.toString()
                        else -> {
                        }
                    }
                    1
                }
            }
        }

        ConnectionLog.logConnectionInfoWithTag(
            "ScpConnectEventStatistics",
            "scpConnect result is: ${scpConnectEvent.connectResult}"
        )
        // With errorCode still 0, a failed connect is not reported, so a failure is reported only
        // once some other errorCode has been set.
        when (errorCode) {
            0 -> {
                if (scpConnectEvent.connectResult == 1) {
                    ConnectionLog.logConnectionInfoWithTag(
                        "ScpConnectEventStatistics",
                        "end endScpConnectEvent: error is 0"
                    )
                    return
                }
            }
        }

        val connectEndTime = System.currentTimeMillis()

        // The SCP cost comes only from an end time already stored on the event that lies after the
        // start. The end time taken here feeds only the full cost.
        if (scpConnectEvent.connectStartTime > 0 && scpConnectEvent.connectEndTime > 0 && scpConnectEvent.connectEndTime > scpConnectEvent.connectStartTime) {
            ConnectionLog.logConnectionInfoWithTag(
                "ScpConnectEventStatistics",
                "cost time:" +
                    "${scpConnectEvent.connectStartTime}," +
                    "${scpConnectEvent.connectEndTime}"
            )
            scpConnectEvent.connectScpCost = scpConnectEvent.connectEndTime - scpConnectEvent.connectStartTime
        }
        if (scpConnectEvent.connectStartTime > 0) {
            // A start of 1000 read at 1800 gives a full cost of 800.
            scpConnectEvent.connectFullCost = (connectEndTime - scpConnectEvent.connectStartTime)
        }
        // Transport cost is the part of the full cost beyond the SCP cost; for example, full 800
        // and SCP 300 give 500. Otherwise it keeps its earlier value.
        if (scpConnectEvent.connectFullCost > scpConnectEvent.connectScpCost) {
            scpConnectEvent.connectTransportCost =
                (scpConnectEvent.connectFullCost - scpConnectEvent.connectScpCost)
        }

        // Replaces any ConnectionException code set above; for example, errorCode 0 with an empty
        // suffix gives "0".
        scpConnectEvent.connectFailReason = "$errorCode$sessionSuffix"

        val deviceInfo = agentResult?.connectionInfo

        scpConnectEvent.apply {
            // For an accepted connection the mode is the peer's flags, or 0 if unknown. For any
            // other role it is 2 with auto reconnect and 1 without.
            this@apply.activeMode = if (role == LogBuilder.ACCEPTED) {
                agentResult?.connectionInfo?.flags ?: 0
            } else {
                if (options.scpOptions.autoReconnect) {
                    2
                } else {
                    1
                }
            }
        }

        // Only a successful connect overwrites the requested device category and key type with
        // what the peer reported; a missing device type falls back to ALL.
        if (scpConnectEvent.connectResult == 0) {
            scpConnectEvent.targetDevCategory = (deviceInfo?.deviceType ?: DeviceType2.ALL).code
            scpConnectEvent.keyType =
                deviceInfo?.let { ScpUtils.findHeaderByCode(it.pairSequence) } ?: KeyType.EMPTY
        }
        // The device id hex also serves as the key into accountHashCache and is matched against
        // each display device's dvd.
        scpConnectEvent.deviceName = deviceInfo?.modelId?.let { bytesToHex(it) } ?: ""
        scpConnectEvent.peerAddress = deviceInfo?.deviceId?.let { bytesToHex(it) } ?: ""

        // getOrNull turns a failed device list lookup into null, which leaves the account
        // unresolved.
        val deviceList = deviceManagerLazy.value.getDisplayDevices().getOrNull()
        val account = deviceList?.firstOrNull {
            it.dvd == bytesToHex(deviceInfo?.deviceId)
        }?.accountInfo

        scpConnectEvent.sessionId = bytesToHex(account?.accountDigest?.bytes)

        // When the display device list gives no digest, the hash cached for the peer address is
        // used instead.
        if (scpConnectEvent.sessionId.isNullOrEmpty()) {
            scpConnectEvent.sessionId = bytesToHex(accountHashCache[scpConnectEvent.peerAddress])
        }

        // The local account hash is stored in errorMessage, which the full report sends as
        // local_account_hash.
        scpConnectEvent.errorMessage = bytesToHex(accountDigestLazy.value.getAccountHash())

        // scp_connect_result event
        val properties1: Map<String, String?> = HashMap<String, String?>().apply {
            put("connect_role", scpConnectEvent.connectRole.toString())
            put("key_type", scpConnectEvent.keyType.toString())
            put("connect_type", scpConnectEvent.connectType.toString())
            put("current_dev_category", scpConnectEvent.currentDevCategory.toString())
            put("target_dev_category", scpConnectEvent.targetDevCategory.toString())
            put("scp_connect_result", scpConnectEvent.connectResult.toString())
            put("active_mode", scpConnectEvent.activeMode.toString())
            put("scp_connect_fail_reason", scpConnectEvent.connectFailReason.toString())
            put("scp_connect_cost", scpConnectEvent.connectScpCost.toString())
            put("scp_stage", scpConnectEvent.scpStage)
        }

        ConnectionLog.logConnectionInfoWithTag(
            "ScpConnectEventStatistics",
            "upLoadScpConnectEventTransfer:  $properties1"
        )

        analyticsLazy.value.reportCommon("scp_connect_result", "20210006", properties1)

        // full_process_connect_event event
        val properties2 = HashMap<String, String?>().apply {
            put("calling_pkg", "")
            put("model_id", scpConnectEvent.deviceName)
            put("account_info", if (scpConnectEvent.keyType == KeyType.FENBEDEX) "2" else "1")
            put("senseless", scpConnectEvent.activeMode.toString())
            put("advertise_type", "")
            put("connect_type", scpConnectEvent.connectType.toString())
            put("connect_role", (if (scpConnectEvent.connectRole == 0) 1 else 0).toString())
            put("channel_type", "")
            put("current_dev_category", scpConnectEvent.currentDevCategory.toString())
            put("target_dev_category", scpConnectEvent.targetDevCategory.toString())
            put("connect_result", scpConnectEvent.connectResult.toString())
            put("pair_cost", scpConnectEvent.connectScpCost.toString())
            put("transport_cost", scpConnectEvent.connectTransportCost.toString())
            put("connect_cost", scpConnectEvent.connectFullCost.toString())
            put("skip_pair", "")
            put("pc_identify", "")
            put("error_reason", scpConnectEvent.connectFailReason.toString())
            put("target_version", "")
            put("related_id", "")
            put("peer_device_id", scpConnectEvent.peerAddress)
            put("peer_account_hash", scpConnectEvent.sessionId)
            put("local_account_hash", scpConnectEvent.errorMessage)
        }

        ConnectionLog.logConnectionInfoWithTag(
            "ScpConnectEventStatistics",
            "uploadFullProcessConnectEvent:  $properties2"
        )
        analyticsLazy.value.reportCommon(
            "full_process_connect_event",
            "20210002",
            properties2
        )

        ConnectionLog.logConnectionInfoWithTag(
            "ScpConnectEventStatistics",
            "upload scpConnectEvent:$scpConnectEvent"
        )

        // The entry is removed only after both reports are sent. The clear empties cached hashes
        // for all peers, not just this one.
        connectEvents.remove(buildEventKey(role))
        accountHashCache.clear()
    }

    /**
     * Records the latest operation for the role's pending event; with no pending event the ?. call
     * does nothing.
     */
    fun updateScpStage(stage: ScpOperation, role: LogBuilder) {
        ConnectionLog.logConnectionInfoWithTag(
            "ScpConnectEventStatistics",
            "updateScpStage, current stage is=$stage, role is=$role"
        )
        connectEvents[buildEventKey(role)]?.scpStage = stage.value
    }

    /**
     * The key is the local device id plus "server" for ACCEPTED and "client" for every other role,
     * so all non-accepted roles share one event.
     */
    fun buildEventKey(role: LogBuilder): String {
        return localDeviceId + if (role == LogBuilder.ACCEPTED) "server" else "client"
    }
}
