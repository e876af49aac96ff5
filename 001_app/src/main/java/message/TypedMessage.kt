package message

/**
 * 有类型的消息
 */
interface TypedMessage {
    /**
     * 消息类型
     *
     */
    val messageType: Byte
}
