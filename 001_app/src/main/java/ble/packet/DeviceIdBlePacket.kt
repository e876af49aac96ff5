/*
 * Carries what DeviceIdBlePacketPacker decodes: header bits, bond and encryption flags, the paired
 * device's model id and identity, connector types and nickname; advProtocol and seekerDeviceId are
 * not stored.
 */
package ble.packet

import app.contract.AdvProtocolType
import app.contract.ModelId
import app.contract.ProtocolDeviceId
import app.contract.ResolvableDeviceId
import connection.connector.ConnectorType

class DeviceIdBlePacket(
    val version: Int,
    advProtocol: AdvProtocolType,
    val needEncrypt: Boolean,
    val needBond: Boolean,
    seekerDeviceId: ByteArray,
    val modelId: ModelId,
    val identity: ProtocolDeviceId,
    val resolvableDid: ResolvableDeviceId,
    val flags: Int,
    val connectorTypes: Set<ConnectorType>,
    val nickName: String,
    val hidden: Boolean = false,
    val isEnableAppProtocol: Boolean = false,
)
