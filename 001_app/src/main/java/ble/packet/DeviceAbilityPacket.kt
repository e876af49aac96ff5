/*
 * Carries fields decoded from a device-ability advertisement; advProtocol is a constructor
 * parameter only, not a property, and extraData defaults to an empty array.
 */
package ble.packet

import app.contract.AdvProtocolType
import app.contract.ModelId
import app.contract.ResolvableDeviceId
import connection.connector.ConnectorType

class DeviceAbilityPacket(
    val version: Int,
    advProtocol: AdvProtocolType,
    val modelId: ModelId,
    val encrypted: Boolean,
    val extraData: ByteArray = ByteArray(0),
    val resolvableDid: ResolvableDeviceId,
    val flags: Int,
    val connectorTypes: Set<ConnectorType>,
    val nickName: String = "",
    val isEnableAppProtocol: Boolean = false,
)
