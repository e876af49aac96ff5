package pair2

/**
 * The message types of the UKEY2 key exchange (UKey2Handler, key-based types 2 to 4). The
 * scheduler routes them to the key-based phase.
 */
enum class MessageType(val code: Byte) {
    MESSAGE_UKEY2_CLIENT_INIT(0x10),
    MESSAGE_UKEY2_SERVER_INIT(0x11),
    MESSAGE_UKEY2_CLIENT_FINISH(0x12),
    MESSAGE_UKEY2_AUTH(0x13);
}
