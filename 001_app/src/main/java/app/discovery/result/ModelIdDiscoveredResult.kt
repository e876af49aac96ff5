/*
 * Discovered result for a model-id advertisement that can convert itself into a pending-pair aging
 * entry. Callers may assign resolvedDevice after construction. toCachedDeviceDiscResult reads it
 * at conversion time, so it must be set by then to become the entry's token.
 */
package app.discovery.result

import app.contract.AdvProtocolType
import app.contract.ModelId
import app.contract.ResolvableDeviceId
import app.contract.DeviceTypes.fromMajor as deviceTypeFrom
import app.listener2.DiscResultId
import ble.packet.ONetAbilityPublishExtension
import connection.connector.ConnectorType
import discovery.output.pickDefaultConnector

class ModelIdDiscoveredResult(
    deviceKey: String,
    deviceName: String,
    deviceInfo: ConnMetadata,
    discoveryConfig: DiscoveryConfig,
    val modelId: ModelId,
    flags: Int,
    val resolvableDeviceId: ResolvableDeviceId,
    val major: Int,
    val modelIdText: String,
    val capabilities: Set<ConnectorType>,
) : DiscoveredResult(deviceKey, deviceName, deviceInfo, discoveryConfig) {
    /**
     * Stays null until a caller assigns it; conversion copies it, possibly null, into the entry's
     * token.
     */
    var resolvedDevice: ONetAbilityPublishExtension? = null
    override fun describe(): String {
        // A non-empty modelIdText wins; for example, text "" with name "Buds" prints Buds.
        val name = if (modelIdText.isNotEmpty()) modelIdText else deviceName
        return "ModelIdDiscoveredResult{" +
                "deviceName=$name" +
                ", modelId=$modelId" +
                ", major=$major" +
                ", resolvableDeviceId=${resolvableDeviceId.maskedAddress}" +
                '}'
    }

    /**
     * The device type comes from major, the result id from deviceKey, and the connectors from
     * pickDefaultConnector over capabilities. The entry is built with literal 0L and 0 in its
     * numeric slots.
     */
    suspend fun toCachedDeviceDiscResult(): AgingEntry.PendingPair {
        val type = deviceTypeFrom(major)
        val realModel = resolvedDevice
        val deviceId = DiscResultId(deviceKey)
        // This uses the same fallback as describe, and the result also feeds resolve below.
        val model = modelIdText.ifEmpty { deviceName }
        val protocol = AdvProtocolType.ADV_PROTOCOL_TYPE_FAST_PAIR_MODEL_ID
        val connectors = pickDefaultConnector(capabilities)
        val cached = AgingEntry.PendingPair(
            deviceId,
            type,
            model,
            0L,
            deviceInfo,
            discoveryConfig,
            modelId,
            protocol,
            connectors,
            resolvableDeviceId,
            0
        )
        // The protocolDeviceId is set after construction from the same resolvable id and model passed to
        // the entry.
        cached.protocolDeviceId = resolvableDeviceId.resolve(model)
        cached.token = realModel
        return cached
    }
}
