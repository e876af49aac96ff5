package message

/**
 * Type byte that leads a pairing payload (code): KSC exchange, UKey2 handshake and the out-of-band
 * key negotiation.
 */
enum class MessageType(val code: Byte) {
    MESSAGE_KSC_REQUEST(12),
    MESSAGE_KSC_REPLY(13),
    MESSAGE_CLIENT_INIT(16),
    MESSAGE_SERVER_INIT(17),
    MESSAGE_CLIENT_FINISH(18),
    MESSAGE_SERVER_FINISH(19),
    MESSAGE_TYPE_OOB_KEY_NEGOTIATE_PROGRESS(26),
    MESSAGE_TYPE_OOB_KEY_NEGOTIATE_COMPLETE(27),
    MESSAGE_TYPE_OOB_KEY_CONFIRM_REQUEST(28),
    MESSAGE_TYPE_OOB_KEY_CONFIRM_RESPONSE(29),
}
