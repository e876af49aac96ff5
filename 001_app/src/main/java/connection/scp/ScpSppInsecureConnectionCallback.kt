/*
 * Handles callbacks from an insecure SPP SCP link for one role. The device info from the sync step
 * is stored first. When the secure sync arrives, that info and the sync are merged into pairInfo,
 * saved through the paired-device and KSC repositories, and the sync is handed to syncFlow.
 * onSyncDataReceived must therefore run before onSyncSecureReceived, or the merge is skipped and
 * an error is logged. Errors cancel the supplied scope.
 */
package connection.scp

import app.codec.CommonUtils
import app.contract.DeviceTypes
import app.contract.ErrorCode2
import app.contract.ModelId
import app.contract.ServiceException
import app.di3.ServiceContainer
import app.hex.bytesToHex
import app.hex.hexToBytes
import app.logging2.ConnectionLog
import app.logging2.TaggedLogger
import connection.connector.ConnectorType
import encoding.ParsingUtils
import pair.persistence.KscRepository
import pair.persistence.PairedDeviceRepository
import pair2.DeviceRole
import pair2.PairDevice
import scp2.ScpConnection
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * 处理SCP Spp链路连接的回调.
 * 解析设备基本信息， 设备安全密钥等
 */
internal class ScpSppInsecureConnectionCallback(
    private val scope: CoroutineScope,
    private val syncFlow: CompletableDeferred<ScpSyncSecure>,
    private val logger: TaggedLogger,
    private val role: DeviceRole,
) : ScpListener {
    /**
     * Filled in only by onSyncSecureReceived, from the stored device info and the secure-sync
     * fields.
     */
    internal val pairInfo = PairDevice()

    @Volatile
    private var transport: ScpTransport? = null

    /**
     * Volatile so a value written by onSyncDataReceived is visible to onSyncSecureReceived if they
     * run on different threads.
     */
    @Volatile
    private var commonData: DeviceInfo2? = null

    private val roleName: String
        get() = when (role) {
            DeviceRole.SEEKER -> "client"
            DeviceRole.PROVIDER -> "server"
        }

    override fun onConnectionEstablished(connection: ScpConnection) {
        logger.debug("$roleName: onConnectionEstablished.")
    }

    override fun onSyncDataReceived(commonData: DeviceInfo2) {
        logger.debug("$roleName: onSyncDataReceived. $commonData")
        this.commonData = commonData
    }

    override fun onSecureEnabled() {
        logger.debug("$roleName: onSecureEnabled")
    }

    override fun onSyncSecureReceived(syncSecure: ScpSyncSecure) {
        logger.debug("$roleName: onSyncSecureReceived")
        val info = pairInfo
        // Read once into a local so the null check and every use below see the same value.
        val commonData = commonData

        if (commonData == null) {
            ConnectionLog.logConnectionError("can not build with null common data.")
        } else {
            ConnectionLog.logConnectionInfo("updatePairDevice device:${commonData.keyType}, type:${commonData.deviceType}, model:${commonData.modelId}")
            info.deviceId = hexToBytes(syncSecure.deviceId)
            info.name = commonData.deviceName
            info.kscAlias = bytesToHex(syncSecure.kscAlias.toByteArray())
            info.deviceType = DeviceTypes.fromMajor(commonData.deviceType)
            val model = ParsingUtils.parseHex(commonData.modelId)
            // The model id must parse to exactly three bytes. Any other length throws
            // MODEL_ID_INVALID, and syncFlow is then never completed by this call.
            if (model.size != 3) {
                throw ServiceException(ErrorCode2.MODEL_ID_INVALID)
            }

            ModelId(model).let {
                info.modelId = it.getBytes()
            }

            info.connectorType = ConnectorType.SPP_INSECURE
            info.flags = commonData.activeTriggerMode
            // keyType 2 gives isSenseless true and determinedKeyBaseType 16. Any other value, for
            // example 1, gives false and 32. The raw keyType is also kept as pairSequence.
            if (commonData.keyType == 2) {
                info.isSenseless = true
                info.determinedKeyBaseType = 16
            } else {
                info.isSenseless = false
                info.determinedKeyBaseType = 32
            }

            info.pairSequence = commonData.keyType
        }

        // The saves run on a new IO scope, not the injected one, so cancelling the scope in
        // onError does not stop them.
        val scope = CoroutineScope(Dispatchers.IO)
        val secureSync by CommonUtils.lazyInit(SecureSyncServiceResolver)
        val secureLink by CommonUtils.lazyInit(SecureLinkServiceResolver)
        scope.launch {
            secureSync.savePairedDevice(info)
            // The KSC is stored under the pairInfo device id, with the alias turned back into
            // bytes from its hex form.
            secureLink.saveKsc(
                info.deviceId,
                hexToBytes(info.kscAlias),
                syncSecure.ksc.toByteArray(),
                false,
            )
        }

        // Completed without waiting for the launched saves, so a waiter on syncFlow may resume
        // before they are written.
        syncFlow.complete(syncSecure)
    }

    override fun onError(code: Int, message: String) {
        val logMessage = "$roleName: Error:$code $message."
        logger.error(logMessage)
        // Cancels the injected scope with a cancellation built from the message, wrapping a
        // RemoteCancelException that carries the remote code.
        scope.cancel(
            CommonUtils.newCancellation(
                message,
                RemoteCancelException(code, message)
            )
        )
    }

    private object SecureSyncServiceResolver : () -> PairedDeviceRepository {
        override fun invoke(): PairedDeviceRepository {
            return ServiceContainer.resolve()
        }
    }

    private object SecureLinkServiceResolver : () -> KscRepository {
        override fun invoke(): KscRepository {
            return ServiceContainer.resolve()
        }
    }
}
