package discoverydata

import app.contract.AdvProtocolType
import app.contract.DeviceType2
import app.contract.ModelId
import app.listener2.DiscResultId

/**
 * The advertising type is always ADV_PROTOCOL_TYPE_DISCOVERY_MODEL_ID. Callers cannot choose it.
 */
internal class RawDataDiscoveryViewData(
   resolver: DiscResultId,
   modelInfo: ModelId,
   name: String,
   val rawData: ByteArray,
   deviceType: DeviceType2
) : DiscoveryViewData(AdvProtocolType.ADV_PROTOCOL_TYPE_DISCOVERY_MODEL_ID, resolver, modelInfo, name, deviceType)
