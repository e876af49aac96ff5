/*
 * Collects a peer's pairing details from scp connection callbacks for one device role.
 * onConnectionEstablished keeps the transport that read() uses. onSyncDataReceived stores the sync
 * data, updates connection statistics and takes the LAN port from custom data.
 * onSyncSecureReceived needs that sync data to fill the PairDevice, then saves the device and its
 * key on an IO coroutine and completes syncSecureDeferred. onError cancels the whole scope.
 */
package connection.scp

import app.talvono.ConnectStage as ConnectRole
import app.talvono.ScpConnectEventStatistics
import app.contract.DeviceTypes
import app.contract.ErrorCode2
import app.contract.ModelId
import app.contract.ServiceException
import app.hex.bytesToHex
import app.hex.hexToBytes
import app.logging2.ConnectionLog
import app.logging2.TaggedLogger
import encoding.ParsingUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import pair2.DeviceRole
import pair2.PairDevice
import scp2.ScpConnection

internal class ScpLanConnectionCallback(
    internal val scope: CoroutineScope,
    internal val syncSecureDeferred: CompletableDeferred<ScpSyncSecure>,
    internal val logger: TaggedLogger,
    internal val role: DeviceRole
) : ScpListener {

    @Volatile
    internal var syncData: DeviceInfo2? = null

    /**
     * Set by onConnectionEstablished; read() registers its receive callback and closes it here,
     * and does nothing while it is null.
     */
    @Volatile
    internal var connection: ScpTransport? = null

    internal val pairData = PairDevice()

    override fun onConnectionEstablished(connection: ScpConnection) {
        logger.debug(roleName() + ": onConnectionEstablished.")
        this.connection = connection
    }

    override fun onSecureEnabled() {
        logger.debug(roleName() + ": onSecureEnabled")
    }

    private fun roleName() = when (this.role) {
        DeviceRole.SEEKER -> "client"
        DeviceRole.PROVIDER -> "server"
    }

    override fun onSyncSecureReceived(data: ScpSyncSecure) {
        logger.debug(roleName() + ": onSyncSecureReceived")
        val device = pairData
        val commonData = syncData

        // Without earlier sync data the device fields stay unset, but the save and the deferred
        // completion still go ahead.
        if (commonData == null) {
            ConnectionLog.logConnectionError("can not build with null common data.")
        } else {
            device.deviceId = data.deviceId.hexToBytes()
            device.name = commonData.deviceName
            device.kscAlias = data.kscAlias.toByteArray().bytesToHex()
            device.deviceType = DeviceTypes.fromMajor(commonData.deviceType)
            val model = ParsingUtils.parseHex(commonData.modelId)
            // The model id must parse to exactly three bytes; otherwise ServiceException is
            // thrown, so nothing is saved and this call leaves syncSecureDeferred incomplete.
            if (model.size != 3) {
                throw ServiceException(ErrorCode2.MODEL_ID_INVALID)
            }
            device.modelId = ModelId(model).getBytes()
            device.flags = commonData.activeTriggerMode
            ConnectionLog.logConnectionInfo("updatePairDevice device:${commonData.keyType}, type:${commonData.deviceType}, model:${commonData.modelId}")
            // keyType 2 marks a senseless device with key base type 16; any other value, such as
            // 1, gives 32.
            if (commonData.keyType == 2) {
                device.isSenseless = true
                device.determinedKeyBaseType = 16
            } else {
                device.isSenseless = false
                device.determinedKeyBaseType = 32
            }
            device.pairSequence = commonData.keyType
        }

        // A new IO scope, separate from the callback's scope, so cancelling the connection scope
        // does not stop the saves.
        val coroutineScope = CoroutineScope(Dispatchers.IO)
        val pairedDeviceRepository = lazy(ResolvePairDeviceService)
        val kscRepository = lazy(ResolveDeviceService)
        coroutineScope.launch {
            pairedDeviceRepository.value.savePairedDevice(pairData)
            kscRepository.value.saveKsc(
                pairData.deviceId,
                pairData.kscAlias.hexToBytes(),
                data.ksc.toByteArray(),
                false
            )
        }

        // Completes right after the launch, without waiting for the saves to finish.
        syncSecureDeferred.complete(data)
    }

    override fun onSyncDataReceived(data: DeviceInfo2) {
        logger.debug("${roleName()}: onSyncDataReceived. $data")
        syncData = data

        //更新keyType
        val keyType = ScpConnectEventStatistics.connectEvents
        // Unknown key type codes are recorded as KeyType.EMPTY.
        val keyMajorType = ScpUtils.findHeaderByCode(data.keyType) ?: KeyType.EMPTY
        // PROVIDER maps to ACCEPTED and SEEKER to OPENED; the result selects the statistics entry,
        // and missing entries are skipped.
        val connectRole = when (role) {
            DeviceRole.PROVIDER -> ConnectRole.ACCEPTED
            DeviceRole.SEEKER -> ConnectRole.OPENED
        }
        ConnectionLog.logConnectionInfoWithTag(
            "ScpConnectEventStatistics",
            "updateKeyKey, current keyType is=$keyMajorType, role is=$connectRole"
        )
        keyType[ScpConnectEventStatistics.buildEventKey(connectRole)]?.apply {
            this.keyType = keyMajorType
        }

        //更新deviceType
        val deviceType = data.deviceType
        // Same mapping as above, so both updates hit the same entry.
        val deviceConnectRole = when (role) {
            DeviceRole.PROVIDER -> ConnectRole.ACCEPTED
            DeviceRole.SEEKER -> ConnectRole.OPENED
        }
        ConnectionLog.logConnectionInfoWithTag(
            "ScpConnectEventStatistics",
            "update DeviceType, current deviceType is=$deviceType, role is=$deviceConnectRole"
        )
        keyType[ScpConnectEventStatistics.buildEventKey(deviceConnectRole)]?.apply {
            this.targetDevCategory = deviceType
        }

        data.customData?.let {
            // Custom data carries the peer's LAN port, which is kept in keyIndex.
            pairData.keyIndex = ChannelState.parseFrom(it).port
            pairData.bleInfo = this.syncData?.linkType
            logger.debug("get lan port for remote device port =  ${pairData.keyIndex}, linkType=${this.syncData?.linkType}")
        }
    }

    override fun onError(code: Int, message: String) {
        logger.error("${roleName()}: Error:$code $message.", null)
        val cancellation1 = CancellationException(message, RemoteCancelException(code, message))
        // Unlike OnCancelledHandler, this cancels the scope itself; runWithAutoClose maps the
        // RemoteCancelException cause back to this code.
        scope.cancel(cancellation1)
    }
}
