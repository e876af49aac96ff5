/*
 * Account advert options: the protocol type is fixed to the account variant and a null id is
 * passed, so the parent derives it on first use; connectable is always false and the salt is
 * empty.
 */
package app.advertise

import app.contract.AdvProtocolType
import app.contract.AdvertiseMode
import app.contract.DeviceType2
import connection.connector.ConnectorType

class CaltaVoAccountAdvertiseOptions(
    timeoutMillis: Long,
    advertiseMode: AdvertiseMode,
    val deviceType: DeviceType2,
    val accountKey: ConnectorType,
) : AdvertiseOptions(timeoutMillis, advertiseMode, AdvProtocolType.ADV_PROTOCOL_TYPE_FAST_PAIR_ACCOUNT, null) {
    val connectable: Boolean = false
    val salt: ByteArray = ByteArray(0)
}
