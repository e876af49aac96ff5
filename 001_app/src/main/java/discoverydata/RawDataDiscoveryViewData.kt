package discoverydata

import app.contract.AdvProtocolType
import app.contract.DeviceType2
import app.contract.ModelId
import app.listener2.DiscResultId

/**
 * The advertising type is always ADV_PROTOCOL_TYPE_DISCOVERY_MODEL_ID. Callers cannot choose it.
 */
internal class RawDataDiscoveryViewData(
   id: DiscResultId,
   modelId: ModelId,
   deviceName: String,
   val publicKey: ByteArray,
   deviceType: DeviceType2
) : DiscoveryViewData(AdvProtocolType.ADV_PROTOCOL_TYPE_DISCOVERY_MODEL_ID, id, modelId, deviceName, deviceType) {
   /** The raw advertising bytes (the device's public key) that the dialog hashes. */
   val advertiseData: ByteArray get() = publicKey
}
