/*
 * Describes one discovered device by type, id, name, model id and scope, with an optional address
 * and preferred connector type. toString prints every constructor field except extra.
 */
package app.discovery3

import app.contract.DeviceAddress
import app.contract.DeviceType2
import app.contract.ServiceScope
import app.listener2.DiscResultId
import connection.connector.ConnectorType

class DiscoveredDeviceInfo(
    val deviceType: DeviceType2,
    val deviceInfoId: String,
    val deviceInfoName: String,
    val deviceModelId: String,
    val scope: ServiceScope,
    val extra: DeviceAddress? = null,
    val preferConnectorType: ConnectorType? = null,
) {
    /**
     * Built from deviceInfoId on first access, then cached for the life of this object.
     */
    private val discResultId: DiscResultId by lazy { DiscResultId(deviceInfoId) }

    override fun toString(): String {
        return "DiscoveredDeviceInfo(deviceType=$deviceType, " +
            "deviceInfoId='$deviceInfoId', " +
            "deviceModelId='$deviceModelId', " +
            "scope='${scope.name}', " +
            "deviceInfoName='$deviceInfoName', " +
            "preferConnectorType='${preferConnectorType}')"
    }
}
