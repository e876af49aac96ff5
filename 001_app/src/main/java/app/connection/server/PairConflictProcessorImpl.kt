/*
 * Tracks pair requests and SCP connection requests that are under way in two concurrent maps, and
 * decides for each new request whether it clashes with them. The on… callbacks fill and empty the
 * maps. Pair requests are stored under a name$connectorType$role key, and only when their
 * auto-handle flag is set. SCP requests are stored under their connectId. The check methods read
 * both maps and return early with a rejection when a pending request blocks the new one. Otherwise
 * they call onConnectionConflict on each clashing SCP record. The SCP accept check also reads
 * connected display devices and may disconnect one through TransportDelegate before answering.
 */
package app.connection.server

import androidx.annotation.VisibleForTesting
import com.oplus.peldato.connectionservice.DisplayDevice
import peldato.config.SystemSettingsReader
import connection.connector.ConnectorType
import app.contract.DeviceType2
import di.definition.DefinitionException
import app.devicemgr.DeviceMgrWrapper
import app.di3.ServiceContainer
import app.connection4.DeviceConnectionState
import app.connection4.DisplayDeviceManager
import hex.hexToBytes
import hex.maskIdentifier
import app.logging2.TaggedLogger
import pair2.ConflictDecision
import pair2.DeviceRole
import pair2.PairRequest
import pair2.PairingStore
import connection.scp.ScpRequest
import text.maskName
import transport.TransportDelegate
import java.util.concurrent.ConcurrentHashMap

/**
 * 这个类主要是用于处理连接冲突，以及判断连接冲突
 */
class PairConflictProcessorImpl : PairingStore {

    /**
     * Pair requests keyed by buildPairingKey. Because it is a ConcurrentHashMap, the checks can
     * iterate it while callbacks add or remove entries without a ConcurrentModificationException.
     */
    @get:VisibleForTesting
    val pairingRecords: MutableMap<String, PairRequest> = ConcurrentHashMap()

    /**
     * Hands out the live map itself, so any change a caller makes is seen by every check here.
     */
    override fun getPairRequests(): MutableMap<String, PairRequest> = pairingRecords
    /**
     * SCP requests keyed by connectId. onConnectionStart fills it and onTriggerChanged empties it.
     * All three SCP-aware checks scan its values.
     */
    val scpConnectionRecords: MutableMap<Int, ScpRequest> = ConcurrentHashMap()
    private val logger = TaggedLogger("PairConflict", "PairConflictProcessor")

    /**
     * Resolved on first use and then cached. If the registry has no binding, DefinitionException
     * is thrown from the first checkConflictInAcceptScpConnection call, not at construction.
     */
    private val displayDeviceManagerLazy: Lazy<DisplayDeviceManager> = lazy {
        ServiceContainer.container.registry.resolve(DisplayDeviceManager::class.java)
            ?: throw DefinitionException("can not resolve class: " + DisplayDeviceManager::class.java.name)
    }

    companion object {
        /**
         * Joins the three parts with '$'. A device name Desk gives Desk$<connectorType>$<role>.
         * Equal parts always give the same key, so a later request with the same name, type and
         * role replaces the earlier one in pairingRecords.
         */
        private fun buildPairingKey(
            deviceName: String,
            connectorType: ConnectorType,
            role: DeviceRole
        ) = deviceName + "$" + connectorType + "$" + role

        /**
         * Builds a log label only, with the remote id masked. The SCP map itself is keyed by
         * connectId, not by this string.
         */
        private fun buildScpRecordKey(request: ScpRequest): String {
            return "${maskIdentifier(request.remoteDeviceId)}" +
                "$${request.connectorType}$${request.role}"
        }

        /**
         * Undoes buildPairingKey for logging. It masks the first part and keeps the next two, so
         * Desk$T$R becomes maskName("Desk") + "$T$R". A key with fewer than three parts logs as an
         * empty string.
         */
        private fun shortenPairingKey(key: String): String {
            val arr = key.split("$")
            if (arr.size >= 3) {
                return arr[0].maskName() + "$${arr[1]}$${arr[2]}"
            }
            return ""
        }

        /**
         * Only these three types count as desktop-class. Every other type, PAD and PHONE included,
         * is ignored by the filters that call this.
         */
        private fun isSupportedDeviceType(deviceType: DeviceType2) = deviceType == DeviceType2.MACBOOK
            || deviceType == DeviceType2.IMAC
            || deviceType == DeviceType2.PC
    }

    /**
     * Returns true to stop an outgoing pair request. SCP records are checked first, then pending
     * PROVIDER pair records. When neither blocks, the method returns false, after possibly
     * notifying or cancelling other requests.
     */
    override fun isConflict(pairRequest: PairRequest): Boolean {
        logger.debug("checkConflictInOpenConnection, activeTrigger: ${pairRequest.activeTrigger}")
        val deviceToConnect = pairRequest.remoteDevice
        val scpFakedRecords = mutableListOf<ScpRequest>()

        // scp-已经连接，没连接完成，连接冲突处理
        scpConnectionRecords.values.forEach { scpRecord ->
            val scpDeviceId = scpRecord.remoteDeviceId
            // The type test looks at the device being paired, not at the SCP record. When that
            // device is not desktop-class, no SCP record is collected and this phase is skipped.
            if (scpDeviceId != deviceToConnect.deviceIdString && isSupportedDeviceType(deviceToConnect.deviceType)) {
                scpFakedRecords.add(scpRecord)
            }
        }

        val activeTrigger = pairRequest.activeTrigger
        // activeTrigger: 1 表示主动连接，0 表示自动连接
        scpFakedRecords.forEach { scpRecord ->
            val remoteDeviceId = maskIdentifier(scpRecord.remoteDeviceId)
            val scpActiveTrigger = scpRecord.activeTrigger
            logger.debug("scp connecting remoteDeviceId=$remoteDeviceId, activeTrigger=$scpActiveTrigger")
            // Trace of the outcomes. A pending SCP with trigger 1 blocks. A new request with
            // trigger 0 is blocked by any pending SCP. Only a pending SCP with trigger 0 against a
            // new request with trigger 1 leads to onConnectionConflict, after which the loop moves
            // on. Records notified before an early return stay notified.
            if (scpActiveTrigger == 1) {
                logger.debug("exist scp active connection")
                return@isConflict true
            }
            if (activeTrigger == 0) {
                logger.debug("exist scp auto connection")
                return@isConflict true
            }

            scpRecord.onConnectionConflict()
        }

        // 根据当前已经存在的连接判断新的连接是否需要关闭
        val localDeviceRec by lazy {
            ServiceContainer.container.registry.resolve(DeviceMgrWrapper::class.java)
                ?: throw DefinitionException("can not resolve class: " + DeviceMgrWrapper::class.java.name)
        }
        // Only whether some PROVIDER record exists matters. Which one find returns is not used
        // further.
        val record =
            pairingRecords.values.find { it.role == DeviceRole.PROVIDER }
        // An automatic request while this device is already accepting as provider is refused when
        // either end is a PAD. Otherwise it goes on.
        if (record != null && activeTrigger == 0) {
            val deviceType = localDeviceRec.device.deviceType
            logger.debug("local deviceType $deviceType")
            if (deviceType == DeviceType2.PAD) {
                logger.warn(
                    "current device is pad ,which has accept connection already," +
                        "ignore connect request",
                    null
                )
                return true
            }
            if (deviceToConnect.deviceType == DeviceType2.PAD) {
                logger.warn(
                    "current device has accept connection already,ignore connect pad request",
                    null
                )
                return true
            }
            logger.info(
                "current device has accept connection already, continue pair other device"
            )
        } else if (record != null && activeTrigger == 1) {
            // An active request cancels every PROVIDER record unless the target is a PC. In that
            // case the filter matches nothing and nothing is cancelled. Either way the new request
            // is not blocked.
            logger.info(
                "current device connect other device actively, interrupt other accept connection"
            )
            pairingRecords.values.filter {
                it.role == DeviceRole.PROVIDER && deviceToConnect.deviceType != DeviceType2.PC
            }.forEach {
                it.cancelAction()
            }
        } else {
            logger.debug("PROVIDER request not exist.")
        }
        return false
    }

    /**
     * Returns true to refuse an incoming SCP connection. If no desktop-class display device is
     * CONNECTED, pending pair and SCP records decide. Otherwise closePreviousConnectionIfNeed
     * decides.
     */
    override suspend fun checkConflictInAcceptScpConnection(scpRequest: ScpRequest): Boolean {
        logger.debug("checkConflictInAcceptScpConnection remoteDeviceId: ${maskIdentifier(scpRequest.remoteDeviceId)}")
        // Resolved only if the connected-device branch passes it on, so a missing
        // TransportDelegate binding fails only there.
        val transportDelegate by lazy {
            ServiceContainer.container.registry.resolve(TransportDelegate::class.java)
                ?: throw DefinitionException("can not resolve class: " + TransportDelegate::class.java.name)
        }
        // getOrThrow rethrows a failed Result, so a display-device lookup failure escapes this
        // suspend function as an exception rather than returning true or false.
        val displayDevices = displayDeviceManagerLazy.value.getDisplayDevices().getOrThrow()

        val connectedDevices = displayDevices.filter {
            it.deviceState == DeviceConnectionState.CONNECTED
        }

        val supportedConnectedDevices = connectedDevices.filter {
            isSupportedDeviceType(it.deviceType)
        }

        // Only the connected-device branch uses the value this variable holds. The other branch
        // returns explicitly on every path.
        var pairTestFlag = true
        if (supportedConnectedDevices.isEmpty()) {
            val caltaVoFakedRecords = mutableMapOf<String, PairRequest>()
            val remoteDeviceId = scpRequest.remoteDeviceId
            // 先判断是否有其他 pair 连接正在进行

            pairingRecords.filter {
                // Records for the same remote id are skipped, so a pair request and an SCP request
                // from the same peer never block each other. Only desktop-class peers are
                // considered.
                val isNotLocalDevice = it.value.remoteDevice.deviceIdString != remoteDeviceId
                val isSupportedDeviceType = isSupportedDeviceType(it.value.remoteDevice.deviceType)
                isNotLocalDevice && isSupportedDeviceType
            }.forEach { (t, u) ->
                caltaVoFakedRecords[t] = u
            }

            // pair--获取正在连接的列表，如果连接是主动触发的，直接取消这个scp连接
            caltaVoFakedRecords.forEach { (key, req) ->
                logger.debug("fast pair connecting key=$key, activeTrigger=${req.activeTrigger}")

                val activeTrigger = req.activeTrigger

                // An active pair request to another desktop blocks the SCP. Automatic pair
                // requests are neither blocking nor notified.
                if (activeTrigger == 1) {
                    logger.debug("exist fast pair active connection")
                    // fastPair及其之前scp都不允许连接
                    pairTestFlag = true
                    return@checkConflictInAcceptScpConnection pairTestFlag
                }
            }

            // Every SCP record for another remote id is collected, whatever its role or device
            // type.
            val scpFakedRecords = mutableListOf<ScpRequest>()
            // scp-已经连接，但连接未完成，其他的连接取消加入
            scpConnectionRecords.values.filter { scpRecord ->
                scpRecord.remoteDeviceId != remoteDeviceId
            }.forEach { scpRecord ->
                scpFakedRecords.add(scpRecord)
            }

            // scp--获取正在连接的列表，如果连接是主动触发的，直接取消这个scp连接，否则取消上一个连接
            scpFakedRecords.forEach { scpRecord ->
                logger.debug("scp connecting remoteDeviceId: ${maskIdentifier(scpRecord.remoteDeviceId)}")
                val scpActiveTrigger = scpRecord.activeTrigger
                // Same rule as in isConflict. A pending active SCP blocks, and a new automatic SCP
                // is blocked by any pending one. Only pending automatic against new active reaches
                // onConnectionConflict.
                if (scpActiveTrigger == 1) {
                    logger.debug("exist scp active connection")
                    // 当scp已经存在主动连接的时候
                    return@checkConflictInAcceptScpConnection true
                } else if (scpRequest.activeTrigger == 0) {
                    logger.debug("exist scp auto connection")
                    return@checkConflictInAcceptScpConnection true
                }

                scpRecord.onConnectionConflict()
            }
            return false // 不存在冲突
        } else {
            // The method returns true, so the incoming SCP is refused, unless the earlier
            // connection to the same device was actually closed.
            val isClose = closePreviousConnectionIfNeed(
                scpRequest,
                supportedConnectedDevices,
                transportDelegate
            )
            pairTestFlag = if (isClose) {
                logger.warn("has connected desktop device, but screenOff + sameDevice, so close the previous conn.", null)
                false
            } else {
                logger.warn("has connected desktop device, cancel current connection.", null)
                true
            }
        }

        return pairTestFlag
    }

    /**
     * Returns true when the new SCP conflicts. An automatic request returns false straight away
     * and is never reported as conflicting here.
     */
    override fun isAcceptScpConnection(scpRequest: ScpRequest): Boolean {
        val remoteDeviceId = scpRequest.remoteDeviceId
        logger.debug("checkConflictInOpenScpConnection remoteDeviceId: ${maskIdentifier(remoteDeviceId)}")
        if (scpRequest.activeTrigger != 1) {
            logger.debug("not support auto scp connection")
            return false
        }
        // 判断是否有其他 scp 作为 seeker 正在进行主动连接
        scpConnectionRecords.values.filter { scpRecord ->
            scpRecord.role == DeviceRole.SEEKER
        }.forEach { scpRecord ->
                logger.debug("exist scp open-active connection")
                // Any SEEKER SCP record blocks, whatever its trigger and even when it is for the
                // same remote device.
                return@isAcceptScpConnection true
            }

        // Same filter as in checkConflictInAcceptScpConnection. An active pair request to another
        // desktop-class peer blocks, and automatic ones are ignored.
        val caltaVoFakedRecords = mutableMapOf<String, PairRequest>()
        pairingRecords.filter {
            val isNotLocalDevice = it.value.remoteDevice.deviceIdString != remoteDeviceId
            val isSupportedDeviceType = isSupportedDeviceType(it.value.remoteDevice.deviceType)
            isNotLocalDevice && isSupportedDeviceType
        }.forEach { (t, u) ->
            caltaVoFakedRecords[t] = u
        }

        // pair--获取正在连接的列表，如果连接是主动触发的，直接取消这个scp连接
        caltaVoFakedRecords.forEach { (key, req) ->
            logger.debug("fast pair connecting key=$key, activeTrigger=${req.activeTrigger}")

            val activeTrigger = req.activeTrigger
            if (activeTrigger == 1) {
                logger.debug("exist fast pair active connection")
                // fastPair及其之前scp 都不允许连接
                return@isAcceptScpConnection true
            }
        }

        // Only PROVIDER SCP records for other devices are checked. An active one blocks. An
        // automatic one is notified through onConnectionConflict and does not block.
        val scpFakedRecords = mutableListOf<ScpRequest>()
        // scp-- 判断是否有其他 scp 作为 provider 正在进行主动连接
        scpConnectionRecords.values.filter { scpRecord ->
            scpRecord.role == DeviceRole.PROVIDER && scpRecord.remoteDeviceId != remoteDeviceId
        }.forEach { scpRecord ->
            scpFakedRecords.add(scpRecord)
        }

        // scp--获取正在连接的列表，如果连接是主动触发的，直接取消这个scp连接，否则取消上一个连接
        scpFakedRecords.forEach { scpRecord ->
            val scpRecordRemoteDeviceId = maskIdentifier(scpRecord.remoteDeviceId)
            val scpActiveTrigger = scpRecord.activeTrigger
            logger.debug("scp connecting remoteDeviceId=$scpRecordRemoteDeviceId, activeTrigger=$scpActiveTrigger")
            if (scpActiveTrigger == 1) {
                logger.debug("exist scp accept-active connection")
                // 当scp已经存在主动连接的时候
                return@isAcceptScpConnection true
            }

            scpRecord.onConnectionConflict()
        }
        return false // 不存在冲突
    }

    /**
     * Decides on an incoming pair request. SCP records are handled as in isConflict, with REJECT
     * standing for true. After that, a SEEKER pair record, meaning this device is already
     * initiating, can reject the request or ask for the other request to be cancelled.
     */
    override fun getDecision(pairRequest: PairRequest): ConflictDecision {
        logger.debug("checkConflictInAcceptConnection, activeTrigger: ${pairRequest.activeTrigger}")
        val scpFakedRecords = mutableListOf<ScpRequest>()
        scpConnectionRecords.values.forEach { scpRecord ->
            val scpDeviceId = scpRecord.remoteDeviceId
            val deviceToConnect = pairRequest.remoteDevice
            if (scpDeviceId != deviceToConnect.deviceIdString && isSupportedDeviceType(deviceToConnect.deviceType)) {
                scpFakedRecords.add(scpRecord)
            }
        }

        scpFakedRecords.forEach { scpRecord ->
            val remoteDeviceId = maskIdentifier(scpRecord.remoteDeviceId)
            val scpActiveTrigger = scpRecord.activeTrigger
            logger.debug("scp connecting remoteDeviceId=$remoteDeviceId, activeTrigger=$scpActiveTrigger")
            if (scpActiveTrigger == 1) {
                logger.debug("exist scp active connection")
                // 当scp已经存在主动连接的时候
                return@getDecision ConflictDecision.REJECT
            }
            if (pairRequest.activeTrigger == 0) {
                logger.debug("exist scp auto connection")
                return@getDecision ConflictDecision.REJECT
            }
            scpRecord.onConnectionConflict()
        }

        // 根据当前已经存在的连接判断新的连接是否需要关闭
        val localDeviceRec by lazy {
            ServiceContainer.container.registry.resolve(DeviceMgrWrapper::class.java)
                ?: throw DefinitionException("can not resolve class: " + DeviceMgrWrapper::class.java.name)
        }
        val record =
            pairingRecords.values.find { it.role == DeviceRole.SEEKER }
        // Whenever a SEEKER record exists, DeviceMgrWrapper is resolved, because the local type is
        // read before the trigger is checked. Active seeker toward a PAD or PHONE gives REJECT.
        // Active seeker toward any other type gives ACCEPT. Automatic seeker on a local PAD gives
        // ACCEPT_AND_CANCEL_OTHER. All other cases give ACCEPT.
        if (record != null) {
            val deviceType = localDeviceRec.device.deviceType
            if (record.activeTrigger == 1) {
                val recordRemoteDevice = record.remoteDevice
                val recordRemoteDeviceType = recordRemoteDevice.deviceType
                if (recordRemoteDeviceType == DeviceType2.PAD || recordRemoteDeviceType == DeviceType2.PHONE) {
                    logger.warn(
                        "current device has open connection initiative already," +
                            "ignore new connect request from remote",
                        null
                    )
                    return ConflictDecision.REJECT
                } // pc 不需要处理
            } else if (deviceType == DeviceType2.PAD) {
                // 如果当前是一个被动的连接请求，并且当前作为主动连接，直接关闭掉
                logger.warn(
                    " current device is pad, cancel the openConnection process!",
                    null
                )
                return ConflictDecision.ACCEPT_AND_CANCEL_OTHER
            }
        }
        return ConflictDecision.ACCEPT
    }

    /**
     * True only when the stored GATT records whose initiating name matches this request include
     * both a SEEKER and a PROVIDER. A$GATT$SEEKER plus A$GATT$PROVIDER gives true, and either one
     * alone gives false. The request itself counts only if it was already stored.
     */
    override fun canResolveConflict(pairRequest: PairRequest): Boolean {
        val currDeviceRecords = mutableListOf<PairRequest>()

        pairingRecords.values.forEach { pairRequestRecord ->
            if (pairRequestRecord.initiateDeviceName == pairRequest.initiateDeviceName &&
                pairRequestRecord.initiateConnectorType == ConnectorType.GATT
            ) {
                currDeviceRecords += pairRequestRecord
            }
        }
        logger.debug("the connection request of the current device =$currDeviceRecords")

        var previousRole = false
        var currentRole = false
        currDeviceRecords.forEach { pairRequestRecord ->
            if (pairRequestRecord.role == DeviceRole.SEEKER) {
                previousRole = true
            }
            if (pairRequestRecord.role == DeviceRole.PROVIDER) {
                currentRole = true
            }
        }

        return currentRole && previousRole
    }

    /**
     * Returns true only when a matching connected device was found and the disconnect call
     * reported success. A false result makes the caller refuse the new SCP.
     */
    suspend fun closePreviousConnectionIfNeed(
        scpRequest: ScpRequest,
        supportedConnectedDevices: List<DisplayDevice>,
        displayDeviceManager: TransportDelegate
    ): Boolean {
        // Calling .value at once means a lazy is built and resolved on every call, so nothing is
        // cached. A missing binding throws DefinitionException. When isPadConnectEnabled returns
        // true, the previous connection is kept.
        val isScreenOn = lazy {
            ServiceContainer.container.registry.resolve(SystemSettingsReader::class.java)
                ?: throw DefinitionException("can not resolve class: " + SystemSettingsReader::class.java.name)
        }.value.isPadConnectEnabled()
        if (isScreenOn) {
            logger.debug("closePreviousConnectionIfNeed: screen on, keep previous connection")
            return false
        } else {
            // The match is by the display device's dvd string against the SCP request's remote id,
            // among desktop-class connected devices only.
            val connectedDevice =
                supportedConnectedDevices.firstOrNull { it.dvd == scpRequest.remoteDeviceId }
            if (connectedDevice == null) {
                logger.debug("closePreviousConnectionIfNeed: screenOff but no same device, keep previous connection")
                return false
            } else {
                logger.info("")
                // The same dvd string is decoded with hexToBytes and the WLAN_TCP connector is
                // disconnected synchronously. The call's Boolean becomes this method's result.
                val result= displayDeviceManager.disconnectAccessorySync(connectedDevice.dvd.hexToBytes(),
                    ConnectorType.WLAN_TCP)
                logger.debug("closePreviousConnectionIfNeed result: $result")
                return result
            }
        }
    }

    /**
     * Looks up with the same key onPairRequestAdded uses. The result is null for a request never
     * stored, including every request whose auto-handle flag was false. It can be the very same
     * request object if that request was already stored.
     */
    override fun getConflictingRequest(
        pairRequest: PairRequest
    ): PairRequest? {
        val key =
            buildPairingKey(
                pairRequest.initiateDeviceName,
                pairRequest.initiateConnectorType,
                pairRequest.role
            )
        return pairingRecords[key]
    }

    /**
     * Stored unconditionally, unlike pair requests. A second request with the same connectId
     * overwrites the first.
     */
    override fun onConnectionStart(scpRequest: ScpRequest) {
        scpConnectionRecords[scpRequest.connectId] = scpRequest
        logger.info("saveScpConnectionRecord successfully with ${buildScpRecordKey(scpRequest)}")
    }

    /**
     * Requests without the auto-handle flag are never stored, so none of the checks here can see
     * them.
     */
    override fun onPairRequestAdded(pairRequest: PairRequest) {
        val autoHandlerPairConflict = pairRequest.isAutoHandlerPairConflict
        val role = pairRequest.role
        val initiateConnectorType = pairRequest.initiateConnectorType
        if (!autoHandlerPairConflict) {
            logger.info("savePairingRecord failed with isAutoHandlerPairConflict: " +
                    "$autoHandlerPairConflict. key:$initiateConnectorType$$role")
            return
        }
        val key =
            buildPairingKey(pairRequest.initiateDeviceName, initiateConnectorType, role)
        pairingRecords[key] = pairRequest
        logger.info("savePairingRecord" + " successfully with ${shortenPairingKey(key)} ")
    }

    override fun onTriggerChanged(connectId: Int) {
        // An unknown connectId is a no-op. The log line is written only when a record was really
        // removed.
        val request = scpConnectionRecords.remove(connectId)
        request?.let {
            logger.info("removeScpConnectionRecord successfully with ${buildScpRecordKey(request)}")
        }
    }

    override fun onPairRequestRemoved(pairRequest: PairRequest) {
        val autoHandlerPairConflict = pairRequest.isAutoHandlerPairConflict
        val role = pairRequest.role
        val initiateConnectorType = pairRequest.initiateConnectorType
        // The key must be rebuilt from the same name, type and role used in onPairRequestAdded; if
        // the flag differs from save time the record stays in the map.
        if (!autoHandlerPairConflict) {
            logger.info("removePairingRecord failed with isAutoHandlerPairConflict: " +
                    "$autoHandlerPairConflict. key:$initiateConnectorType$$role")
            return
        }
        val key = buildPairingKey(pairRequest.initiateDeviceName, initiateConnectorType, role)

        // remove returns null when the key is absent, in which case nothing is logged.
        val record = pairingRecords.remove(key)
        record?.let {
            logger.info("removeParingRecord successfully with ${shortenPairingKey(key)} ")
        }
    }
}
