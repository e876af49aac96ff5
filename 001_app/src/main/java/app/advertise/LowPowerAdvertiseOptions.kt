/*
 * Advert options pinned to low-power mode with a caller-chosen NSD protocol type; the id is null,
 * so the parent derives it on first use.
 */
package app.advertise

import app.contract.AdvertiseMode
import app.contract.DeviceType2
import app.contract.ModelId
import app.contract.NsdAdvertiseProtocol
import connection.connector.ConnectorType

class LowPowerAdvertiseOptions(
    timeoutMillis: Long,
    advType: NsdAdvertiseProtocol,
    val modelId: ModelId,
    val deviceType: DeviceType2,
    val connector: ConnectorType,
) : AdvertiseOptions(timeoutMillis, AdvertiseMode.LOW_POWER, advType, null)
