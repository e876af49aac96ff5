/*
 * Model-id advert options: the caller supplies model id, connectability, device type, salt and
 * connector, plus an optional resolvable id that the parent uses as given; passing null makes the
 * parent derive one on first use.
 */
package app.advertise

import app.contract.AdvProtocolType
import app.contract.AdvertiseMode
import app.contract.DeviceType2
import app.contract.ModelId
import app.contract.ResolvableDeviceId
import connection.connector.ConnectorType

class CaltaVoModelIdAdvertiseOptions(
    timeoutMillis: Long,
    advertiseMode: AdvertiseMode,
    resolvableDeviceId: ResolvableDeviceId?,
    val modelId: ModelId,
    val connectable: Boolean,
    val deviceType: DeviceType2,
    val salt: ByteArray,
    val connector: ConnectorType,
) : AdvertiseOptions(timeoutMillis, advertiseMode, AdvProtocolType.ADV_PROTOCOL_TYPE_FAST_PAIR_MODEL_ID, resolvableDeviceId)
