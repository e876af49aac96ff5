package message

/**
 * Type bytes that lead the packets of each NFC pair step; NfcPairContractProxy hands a packet to
 * the step whose set holds its type. The confirm steps frame their packets with 112 and 113 (114 is
 * the peer's cancel, 115 the shared-data sync), so the data sync step takes the two bytes below them.
 */
enum class NfcMessageType(val value: Byte) {
    NFC_DATA_SYNC_REQUEST(110),
    NFC_DATA_SYNC_RESPONSE(111),
}

/** Confirm state sent to the sender side (NfcSenderConfirmContract). */
enum class SenderConfirmMessageType(val value: Byte) {
    SENDER_CONFIRM(112),
}

/** Confirm result sent to the receiver side (NfcReceiverConfirmContract). */
enum class ReceiverConfirmMessageType(val value: Byte) {
    RECEIVER_CONFIRM(113),
}

/** KSC exchange of KscNegotiationContract. */
enum class KscKeyMessageType(val value: Byte) {
    KSC_REQUEST(MessageType.MESSAGE_KSC_REQUEST.code),
    KSC_REPLY(MessageType.MESSAGE_KSC_REPLY.code),
}

/** UKey2 session handshake of KscNegotiationContract. */
enum class KscSessionMessageType(val value: Byte) {
    CLIENT_INIT(MessageType.MESSAGE_CLIENT_INIT.code),
    SERVER_INIT(MessageType.MESSAGE_SERVER_INIT.code),
    CLIENT_FINISH(MessageType.MESSAGE_CLIENT_FINISH.code),
    SERVER_FINISH(MessageType.MESSAGE_SERVER_FINISH.code),
}

/** Out-of-band key negotiation and confirmation of KscNegotiationContract. */
enum class KscAuthMessageType(val value: Byte) {
    OOB_KEY_NEGOTIATE_PROGRESS(MessageType.MESSAGE_TYPE_OOB_KEY_NEGOTIATE_PROGRESS.code),
    OOB_KEY_NEGOTIATE_COMPLETE(MessageType.MESSAGE_TYPE_OOB_KEY_NEGOTIATE_COMPLETE.code),
    OOB_KEY_CONFIRM_REQUEST(MessageType.MESSAGE_TYPE_OOB_KEY_CONFIRM_REQUEST.code),
    OOB_KEY_CONFIRM_RESPONSE(MessageType.MESSAGE_TYPE_OOB_KEY_CONFIRM_RESPONSE.code),
}
