/*
 * Data record pairing a DiscoveredDeviceInfo with its label, model, advertising type, connector,
 * ids and address. Data-class equality, hashing and copy cover all twelve fields, including the
 * defaulted payload, flags, extra and extraData.
 */
package app.discovery3

import app.contract.DeviceIdHolder
import app.contract.IntValued
import app.contract.ModelId
import app.contract.PgyClientInfo
import app.contract.ProtocolDeviceId
import app.contract.ResolvableDeviceId
import connection.connector.ConnectorType

data class DiscoveredDeviceRecord(
    val deviceInfo: DiscoveredDeviceInfo,
    val label: String,
    val modelId: ModelId,
    val advertiseType: IntValued,
    val connectorType: ConnectorType,
    val resolvableDeviceId: ResolvableDeviceId,
    val protocolDeviceId: ProtocolDeviceId,
    val address: String,
    val payload: DeviceIdHolder = DeviceIdHolder(byteArrayOf(0, 0, 0, 0)),
    val flags: Int = 0,
    val extra: String = "",
    val extraData : PgyClientInfo? = null
)
