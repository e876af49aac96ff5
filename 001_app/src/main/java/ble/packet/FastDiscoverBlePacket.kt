package ble.packet

import app.contract.AdvProtocolType
import app.contract.ModelId

/**
 * A fast-discover advertisement: header fields, the 3-byte model id, the bytes after it and the
 * scan response's major version and nickname.
 */
class FastDiscoverBlePacket(
    val version: Int,
    val advProtocol: AdvProtocolType,
    val modelId: ModelId,
    val extraData: ByteArray,
    val majorVersion: Int,
    val nickName: String,
)
