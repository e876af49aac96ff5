package connection.scp

import device.db.TaggedValue

/**
 * SCP协议数据包: Header + Payload
 */
internal data class ScpPacket(
    val header: ScpHeader,
    val payload: TaggedValue,
)
