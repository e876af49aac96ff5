/*
 * Holds one result from senseless advertising, keeping the parsed advertisement fields next to the
 * common DiscoveredResult data. describe() builds a log string, and toCachedDeviceDiscResult turns
 * the result into an AgingEntry.PendingPair for the aging cache, with the advertise type fixed to
 * senseless and the connector to insecure SPP. Both prefer deviceName2 over deviceName when it is
 * not empty.
 */
package app.discovery.result

import app.advertise.ByteArrayIdentifier
import app.advertise.ByteCodeHolder
import app.advertise.ByteFlagHolder
import app.advertise.ByteIdHolder
import app.advertise.ByteTypeHolder
import connection.connector.ConnectorType
import app.contract.Ability
import app.contract.AdvProtocolType
import app.contract.DeviceIdHolder
import app.contract.DeviceTypes
import app.contract.ModelId
import app.contract.ResolvableDeviceId
import app.listener2.DiscResultId

/**
 * Only deviceKey, deviceName, deviceInfo and discoveryConfig reach the base; the val parameters
 * stay on this subclass.
 */
class SenselessDiscoveredResult(
    deviceKey: String,
    deviceName: String,
    deviceInfo: ConnMetadata,
    discoveryConfig: DiscoveryConfig,
    extraFlags: Int = 0,
    val modelId: ModelId,
    val major: Int,
    val deviceId: ResolvableDeviceId,
    val deviceName2: String,
    val hidden: Boolean = false,
    nameChanged: Boolean = false,
    val threshold: Int = 0,
    val advertisingSet: Ability,
    val advertisingFlags: ByteIdHolder,
    val advertisingId: ByteFlagHolder,
    val identifier: DeviceIdHolder,
    val advertisingCode: ByteCodeHolder,
    val bleIdentifier: ByteArrayIdentifier,
    val advertisingType: ByteTypeHolder,
    val isConnected: Boolean = false,
    val rfcommPort: Int = 0,
    val rssi: Int = 0,
    val connectable: Boolean = false,
    val paired: Boolean = false,
    val txPower: Int = 0,
    val isLegacy: Boolean = false,
) : DiscoveredResult(deviceKey, deviceName, deviceInfo, discoveryConfig) {
    override fun describe(): String =
        buildString {
            val displayName = if (deviceName2.isNotEmpty()) deviceName2 else deviceName
            // The device id appears only as its maskedAddress.
            append("SenselessDiscoveredResult{deviceName=$displayName, modelId=$modelId, major=$major, resolvableDeviceId=${deviceId.maskedAddress}")
            // The closing brace comes before rfcommPort, so the output ends like
            // "...resolvableDeviceId=xx}, rfcommPort=5".
            append("}, rfcommPort=$rfcommPort")
        }

    /**
     * rfcommPort is copied into retries, which SnapshotRepositoryImpl.getDiscoveredRecord passes
     * as the last DiscoveredDeviceRecord argument.
     */
    suspend fun toCachedDeviceDiscResult(): AgingEntry.PendingPair {
        // The device type comes from the major class alone.
        val deviceType = DeviceTypes.fromMajor(major)
        // Same fallback as describe(), e.g. deviceName2 "" with deviceName "Phone" gives "Phone".
        val displayName = deviceName2.ifEmpty { deviceName }
        val pendingPair =
            AgingEntry.PendingPair(
                key = DiscResultId(deviceKey),
                target = deviceType,
                name = displayName,
                connMetadata = deviceInfo,
                config = discoveryConfig,
                modelId = modelId,
                advertiseType = AdvProtocolType.ADV_PROTOCOL_TYPE_SENSELESS,
                connectorType = ConnectorType.SPP_INSECURE,
                resolvableDeviceId = deviceId,
                retries = rfcommPort,
            )
        // The protocolDeviceId is set after construction because it is resolved from the chosen display
        // name, not from deviceName alone.
        pendingPair.protocolDeviceId = deviceId.resolve(displayName)
        return pendingPair
    }
}
