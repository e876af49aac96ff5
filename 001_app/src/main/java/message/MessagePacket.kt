package message

import app.hex.bytesToHex

/**
 * 消息结构
 *
 * @property index 消息序号
 * @property ack 需要ACK
 * @property messageType 消息类型
 * @property payload 消息负载数据
 * @property payloadType payload类型
 */
class MessagePacket(
    val index: Int,
    val ack: Boolean,
    val messageType: Byte,
    val payload: ByteArray,
) {
    /**
     * Fixed at 3 for every packet; no constructor argument changes it.
     */
    val payloadType: UByte = 3u

    override fun toString(): String {
        return "[messageType=$messageType, payloadType=$payloadType" +
            ", payload=${payload.bytesToHex()}"
    }
}
