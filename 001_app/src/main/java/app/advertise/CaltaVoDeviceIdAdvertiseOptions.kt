package app.advertise

import app.contract.AdvProtocolType
import app.contract.AdvertiseMode
import app.contract.DeviceType2
import app.contract.ReconnectPolicy
import connection.connector.ConnectorType

class CaltaVoDeviceIdAdvertiseOptions(
    timeoutMillis: Long,
    advertiseMode: AdvertiseMode,
    val deviceType: DeviceType2,
    val ability: ReconnectPolicy,
    val idSet: Set<String>,
    val connector: ConnectorType,
) : AdvertiseOptions(timeoutMillis, advertiseMode, AdvProtocolType.ADV_PROTOCOL_TYPE_FAST_PAIR_DEVICE_ID, null) {
    /**
     * Fixed to non-connectable, non-discoverable and not hidden, with an empty salt. The
     * resolvable id is derived lazily because null is passed.
     */
    val connectable: Boolean = false
    val discoverable: Boolean = false
    val hidden: Boolean = false
    val salt: ByteArray = ByteArray(0)

    /** DeviceIdAdvertisement's names for the reconnect policy and the reconnect device ids. */
    val accountKeyMode: ReconnectPolicy get() = ability
    val accountKeys: Set<String> get() = idSet
}
