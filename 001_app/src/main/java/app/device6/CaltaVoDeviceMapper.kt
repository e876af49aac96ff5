/*
 * Converts one discovery result message into the view data the UI shows for a found device.
 * Numeric codes become enums and byte fields become typed IDs. buildDeviceInfo does the full
 * mapping and calls toConnectType for the device's own connector and for every mix device entry.
 * Unknown discovery or connector codes are logged and mapped to a fallback rather than rejected. A
 * model ID of the wrong length makes buildDeviceInfo throw a ServiceException.
 */
package app.device6

import app.connect.DiscoveryResult
import connection.connector.ConnectorType
import connection.connector.DiscoveryType
import app.contract.AdvertiseConverter
import app.contract.ProtocolDeviceId as DeviceId
import app.contract.DeviceTypes
import app.contract.ErrorCode2
import app.contract.ModelId
import app.contract.ResolvableDeviceId
import app.contract.ServiceException
import discoverydata.CaltaVoViewData
import discoverydata.MixDeviceInfo
import discoverydata.ViewPairStrategy
import app.listener2.DiscResultId
import log2.UiLog

object CaltaVoDeviceMapper {

    private const val TAG = "CaltaVoUIDataExt"

    @JvmStatic
    @Throws(ServiceException::class)
    fun buildDeviceInfo(discoveryResult: DiscoveryResult): CaltaVoViewData {
        // A missing result ID becomes an empty string rather than null.
        val discResultId = DiscResultId(discoveryResult.disResultId ?: "")
        val modelIdBytes = discoveryResult.modelId.toByteArray()
        // The model ID must be exactly 3 bytes. A 4-byte value, for example, throws
        // MODEL_ID_INVALID before the name or any later field is read.
        if (modelIdBytes.size != 3) {
            throw ServiceException(ErrorCode2.MODEL_ID_INVALID)
        }
        val modelID = ModelId(modelIdBytes)
        val deviceName = discoveryResult.deviceName
        val advType = AdvertiseConverter.toBleAdvertiseProtocol(discoveryResult.advType)


        val connType = toConnectType(discoveryResult.connectType)

        val browseDeviceId = ResolvableDeviceId.ResolvableDeviceIdFactory.fromBytes(
            discoveryResult.resolvableDeviceId.toByteArray()
        )

        // 0 means BLE and 1 means QR. Any other value, such as 5, is logged and shown as QR.
        val showType = when(discoveryResult.discoveryType) {
            0 -> DiscoveryType.DISCOVERY_TYPE_BLE
            1 -> DiscoveryType.DISCOVERY_TYPE_QR
            else -> {
                UiLog.logErrorTagged(TAG, "unknown discovery dialog type")
                DiscoveryType.DISCOVERY_TYPE_QR
            }
        }

        val protocolDeviceIdBytes = discoveryResult.protocolDeviceId.toByteArray()
        val protocolDeviceId: DeviceId? = if (protocolDeviceIdBytes != null) {
            AdvertiseConverter.createDeviceId(protocolDeviceIdBytes, true)
        } else {
            null
        }

        val sameAccount = discoveryResult.sameAccount
        val ssidCompareResult = discoveryResult.ssidCompareResult
        val remotePairingCode = discoveryResult.remoteDeviceId
        val deviceType = DeviceTypes.fromMajor(discoveryResult.deviceType)
        val privacyViewStrategy = discoveryResult.privacyViewStrategy

        // The mix device list is copied into a new mutable list. Each entry's numeric connect type
        // goes through toConnectType, and its address is kept unchanged.
        val viewPairStrategy = ViewPairStrategy(
            isDoPairDirectly = privacyViewStrategy.isDoPairDirectly,
            isScpConnect = privacyViewStrategy.isScpConnect,
            isMixConnect = privacyViewStrategy.isMixConnect,
            mixDeviceList = privacyViewStrategy.mixDeviceInfoList.map { msg ->
                MixDeviceInfo(toConnectType(message = msg.connectType), msg.address)
            }.toMutableList()
        )
        val p2pIP = discoveryResult.p2PMacAddress

        return CaltaVoViewData(
            resolver = discResultId, modelInfo = modelID, name = deviceName,
            advType = advType, connectorType = connType,
            resolvableDeviceId = browseDeviceId, discoveryType = showType,
            protocolDeviceId = protocolDeviceId!!,
            sameAccount = sameAccount, ssidCompareResult = ssidCompareResult,
            peerRemoteDeviceId = remotePairingCode, deviceType = deviceType,
            pairStrategy = viewPairStrategy, p2pMacAddress = p2pIP
        )
    }

    /**
     * Maps a numeric connector code to a ConnectorType. The cases are not in numeric order, and 5
     * has no case. So 5, like 0 or any other unknown value, is logged and falls back to
     * SPP_INSECURE.
     */
    fun toConnectType(message: Int): ConnectorType {
        return when (message) {
            2 -> ConnectorType.SPP
            1 -> ConnectorType.P2P_TCP
            4 -> ConnectorType.GATT
            3 -> ConnectorType.USB
            9 -> ConnectorType.TV_WLAN_P2P
            6 -> ConnectorType.NETWORK_SETUP
            8 -> ConnectorType.WLAN_TCP
            7 -> ConnectorType.SPP_INSECURE_ACCESSORY
            10 -> ConnectorType.EXISTED_SECURE_CHANNEL
            else -> {
                UiLog.logErrorTagged(TAG, "unknown connector type")
                ConnectorType.SPP_INSECURE
            }
        }
    }
}
