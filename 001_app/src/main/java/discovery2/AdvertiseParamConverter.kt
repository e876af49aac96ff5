/*
 * Turns an internal ConnectConfig into the advertise options object the advertise layer expects,
 * and maps internal discovery, advertise, scan and reconnect enums to their contract or Android
 * counterparts. toAdvertiseParam checks the discovery strategy first: NSD always yields
 * LowPowerAdvertiseOptions, and every other strategy is routed by the mapped advertise protocol to
 * one of three option classes. The private helpers do the enum conversions for it. Each mapping
 * throws ServiceException with INTERNAL_ERROR for an unmatched value, except connectTypeFromFlags,
 * which falls back to SPP_INSECURE. Both model-id paths reject a model id that does not parse to
 * exactly three bytes.
 */
package discovery2

import android.bluetooth.le.ScanSettings
import app.advertise.AdvertiseOptions
import app.advertise.CaltaVoAccountAdvertiseOptions
import app.advertise.CaltaVoDeviceIdAdvertiseOptions
import app.advertise.CaltaVoModelIdAdvertiseOptions
import app.advertise.LowPowerAdvertiseOptions
import app.contract.AdvProtocolType
import app.contract.DeviceTypes
import app.contract.ErrorCode2
import app.contract.ModelId
import app.contract.NsdAdvertiseProtocol
import app.contract.ReconnectPolicy
import app.contract.ServiceException
import com.oplus.pantaconnect.agents.StrategyType
import connection.connector.ConnectorType
import device.AdvertiseMode
import device.AdvertiseType
import device.ConnectConfig
import device.DiscoveryStrategy2
import device.ReconnectType
import device.ScanMode
import encoding.ParsingUtils

internal object AdvertiseParamConverter {

    /**
     * timeMillis becomes timeoutMillis on every options object. Throws MODEL_ID_INVALID for a bad
     * model id, and INTERNAL_ERROR when the advertise type, advertise mode or reconnect type has
     * no mapping.
     */
    fun toAdvertiseParam(config: ConnectConfig, timeMillis: Long): AdvertiseOptions {
        // NSD is tested before the advertise type, so an NSD config never reaches the
        // AdvProtocolType switch below. It uses the NSD protocol mapping and ignores
        // advertiseMode.
        if (config.discoveryStrategy == DiscoveryStrategy2.NSD) {
            val modeId = ParsingUtils.parseHex(config.modelId)

            // Any length other than three, including an empty result, is rejected before an
            // options object is built.
            if (modeId.size != 3) {
                throw ServiceException(ErrorCode2.MODEL_ID_INVALID)
            }

            return LowPowerAdvertiseOptions(
                timeoutMillis = timeMillis,
                advType = config.advertiseType.toExternalNsdAdvertiseType(),
                modelId = ModelId(modeId),
                deviceType = DeviceTypes.fromMajor(config.deviceType),
                connector = config.connectType.connectTypeFromFlags(),
            )
        }

        // The mapping helper itself throws for advertise types outside its four cases, so an
        // unknown type fails there rather than in this when.
        return when (config.advertiseType.toExternalAdvertiseType()) {
            // The discovery and fast-pair model-id protocols share one branch and build identical
            // options. They differ only through advertiseType, which this branch does not pass on.
            AdvProtocolType.ADV_PROTOCOL_TYPE_DISCOVERY_MODEL_ID,
            AdvProtocolType.ADV_PROTOCOL_TYPE_FAST_PAIR_MODEL_ID -> {
                val modeId = ParsingUtils.parseHex(config.modelId)

                if (modeId.size != 3) {
                    throw ServiceException(ErrorCode2.MODEL_ID_INVALID)
                }

                // The positional null fills the third constructor parameter, and salt is always
                // empty here.
                CaltaVoModelIdAdvertiseOptions(
                    timeoutMillis = timeMillis,
                    advertiseMode = config.advertiseMode.toExternalAdvertiseMode(),
                    null,
                    modelId = ModelId(modeId),
                    connectable = config.isHide,
                    deviceType = DeviceTypes.fromMajor(config.deviceType),
                    salt = byteArrayOf(),
                    connector = config.connectType.connectTypeFromFlags(),
                )
            }

            AdvProtocolType.ADV_PROTOCOL_TYPE_FAST_PAIR_ACCOUNT -> {
                CaltaVoAccountAdvertiseOptions(
                    timeoutMillis = timeMillis,
                    advertiseMode = config.advertiseMode.toExternalAdvertiseMode(),
                    deviceType = DeviceTypes.fromMajor(config.deviceType),
                    accountKey = config.connectType.connectTypeFromFlags(),
                )
            }

            AdvProtocolType.ADV_PROTOCOL_TYPE_FAST_PAIR_DEVICE_ID -> {
                // This branch uses reconnectType and reconnectDeviceIdList. The other branches
                // ignore both.
                CaltaVoDeviceIdAdvertiseOptions(
                    timeoutMillis = timeMillis,
                    advertiseMode = config.advertiseMode.toExternalAdvertiseMode(),
                    deviceType = DeviceTypes.fromMajor(config.deviceType),
                    ability = config.reconnectType.toReconnectType(),
                    idSet = config.reconnectDeviceIdList.toCollection(LinkedHashSet()),
                    connector = config.connectType.connectTypeFromFlags(),
                )
            }

            else -> throw ServiceException(
                ErrorCode2.INTERNAL_ERROR,
                "Not match ${config} when toAdvParam",
            )
        }
    }

    /**
     * Only the four advertise types listed map. Any other AdvertiseType throws rather than
     * defaulting.
     */
    private fun AdvertiseType.toExternalAdvertiseType(): AdvProtocolType {
        return when (this) {
            AdvertiseType.DISCOVERY_MODEL_ID -> AdvProtocolType.ADV_PROTOCOL_TYPE_DISCOVERY_MODEL_ID
            AdvertiseType.FAST_PAIR_MODEL_ID -> AdvProtocolType.ADV_PROTOCOL_TYPE_FAST_PAIR_MODEL_ID
            AdvertiseType.FAST_PAIR_DEVICE_ID -> AdvProtocolType.ADV_PROTOCOL_TYPE_FAST_PAIR_DEVICE_ID
            AdvertiseType.FAST_PAIR_ACCOUNT -> AdvProtocolType.ADV_PROTOCOL_TYPE_FAST_PAIR_ACCOUNT
            else -> throw ServiceException(
                ErrorCode2.INTERNAL_ERROR,
                "Not match ${this} when toExternalAdvertiseType",
            )
        }
    }

    /**
     * Mirrors toExternalAdvertiseType for the same four types, but returns the NSD protocol
     * variants used by the low-power branch.
     */
    private fun AdvertiseType.toExternalNsdAdvertiseType(): NsdAdvertiseProtocol {
        return when (this) {
            AdvertiseType.DISCOVERY_MODEL_ID -> NsdAdvertiseProtocol.ADV_PROTOCOL_TYPE_DISCOVERY_NSD_MODEL_ID
            AdvertiseType.FAST_PAIR_MODEL_ID -> NsdAdvertiseProtocol.ADV_PROTOCOL_TYPE_FAST_PAIR_NSD_MODEL_ID
            AdvertiseType.FAST_PAIR_DEVICE_ID -> NsdAdvertiseProtocol.ADV_PROTOCOL_TYPE_FAST_PAIR_NSD_DEVICE_ID
            AdvertiseType.FAST_PAIR_ACCOUNT -> NsdAdvertiseProtocol.ADV_PROTOCOL_TYPE_FAST_PAIR_NSD_ACCOUNT
            else -> throw ServiceException(
                ErrorCode2.INTERNAL_ERROR,
                "Not match ${this} when toExternalNsdAdvertiseType",
            )
        }
    }

    /**
     * 连接类型标志位 -> ConnectorType，未匹配的值返回 SPP_INSECURE
     */
    fun Int.connectTypeFromFlags(): ConnectorType {
        // Values are matched exactly, not as bits. 18 (16 + 2) maps to TV_WLAN_P2P instead of
        // being split into WLAN_TCP and P2P_TCP, while 3 or 0 fall to the else branch and give
        // SPP_INSECURE.
        return when (this) {
            1 -> ConnectorType.SPP
            2 -> ConnectorType.P2P_TCP
            4 -> ConnectorType.GATT
            8 -> ConnectorType.NETWORK_SETUP
            16 -> ConnectorType.WLAN_TCP
            18 -> ConnectorType.TV_WLAN_P2P
            32 -> ConnectorType.SPP_INSECURE
            64 -> ConnectorType.CLOUD
            else -> ConnectorType.SPP_INSECURE
        }
    }

    /**
     * Only BLE, NSD and NFC map to a connector. LAN and BASED_CONNECT, which toExternalPlanType
     * accepts, throw here.
     */
    fun DiscoveryStrategy2.toConnectorType(): ConnectorType {
        return when (this) {
            DiscoveryStrategy2.BLE -> ConnectorType.GATT
            DiscoveryStrategy2.NSD -> ConnectorType.WLAN_TCP
            DiscoveryStrategy2.NFC -> ConnectorType.SPP_INSECURE
            else -> throw ServiceException(
                ErrorCode2.INTERNAL_ERROR,
                "Not match ${this} when toConnectorType",
            )
        }
    }

    fun AdvertiseMode.toExternalAdvertiseMode(): app.contract.AdvertiseMode {
        return when (this) {
            AdvertiseMode.LOW_POWER -> app.contract.AdvertiseMode.LOW_POWER
            AdvertiseMode.BALANCED -> app.contract.AdvertiseMode.BALANCED
            AdvertiseMode.LOW_LATENCY -> app.contract.AdvertiseMode.LOW_LATENCY
            else -> throw ServiceException(
                ErrorCode2.INTERNAL_ERROR,
                "Not match ${this} when toExternalAdvertiseMode",
            )
        }
    }

    /**
     * Returns the Android ScanSettings int constant, not an enum, so the result can go straight to
     * platform scan settings.
     */
    fun ScanMode.toExternalScanMode(): Int {
        return when (this) {
            ScanMode.SCAN_MODE_LOW_POWER -> ScanSettings.SCAN_MODE_LOW_POWER
            ScanMode.SCAN_MODE_BALANCED -> ScanSettings.SCAN_MODE_BALANCED
            ScanMode.SCAN_MODE_LOW_LATENCY -> ScanSettings.SCAN_MODE_LOW_LATENCY
            else -> throw ServiceException(
                ErrorCode2.INTERNAL_ERROR,
                "Not match ${this} when toExternalScanMode",
            )
        }
    }

    /**
     * Maps the five known strategies one to one by name. Any other value throws.
     */
    fun DiscoveryStrategy2.toExternalPlanType(): app.contract.DiscoveryStrategy2 {
        return when (this) {
            DiscoveryStrategy2.BLE -> app.contract.DiscoveryStrategy2.BLE
            DiscoveryStrategy2.NSD -> app.contract.DiscoveryStrategy2.NSD
            DiscoveryStrategy2.NFC -> app.contract.DiscoveryStrategy2.NFC
            DiscoveryStrategy2.LAN -> app.contract.DiscoveryStrategy2.LAN
            DiscoveryStrategy2.BASED_CONNECT -> app.contract.DiscoveryStrategy2.BASED_CONNECT
            else -> throw ServiceException(
                ErrorCode2.INTERNAL_ERROR,
                "Not match ${this} when toExternalPlanType",
            )
        }
    }

    /**
     * The six reconnect types map one to one onto ReconnectPolicy. This mapping is used only for
     * the device-id advertise branch.
     */
    private fun ReconnectType.toReconnectType(): ReconnectPolicy {
        return when (this) {
            ReconnectType.SILENT_RECENT -> ReconnectPolicy.SILENT_RECENT
            ReconnectType.SILENT_ALL -> ReconnectPolicy.SILENT_ALL
            ReconnectType.SILENT_CUSTOM -> ReconnectPolicy.SILENT_CUSTOM
            ReconnectType.DIALOG_RECENT -> ReconnectPolicy.DIALOG_RECENT
            ReconnectType.DIALOG_ALL -> ReconnectPolicy.DIALOG_ALL
            ReconnectType.DIALOG_CUSTOM -> ReconnectPolicy.DIALOG_CUSTOM
            else -> throw ServiceException(
                ErrorCode2.INTERNAL_ERROR,
                "Not match ${this} when toReconnectType",
            )
        }
    }

    /**
     * Only four StrategyType values map, so this conversion never produces DiscoveryStrategy2.LAN.
     */
    fun StrategyType.toInternalDiscoveryStrategy(): DiscoveryStrategy2 {
        return when (this) {
            StrategyType.BLE -> DiscoveryStrategy2.BLE
            StrategyType.NFC -> DiscoveryStrategy2.NFC
            StrategyType.NSD -> DiscoveryStrategy2.NSD
            StrategyType.BASED_CONNECT -> DiscoveryStrategy2.BASED_CONNECT
            else -> throw ServiceException(
                ErrorCode2.INTERNAL_ERROR,
                "Not match ${this} when toInternalDiscoveryStrategy",
            )
        }
    }
}
