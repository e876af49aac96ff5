package pair2

/**
 * The message types of the preset key exchange (PresetKeyGenerator, key-based type 1): the client
 * request 2 and the client message 3. The scheduler routes them to the key-based phase.
 */
enum class DisconnectContract(val code: Byte) {
    MESSAGE_PRESET_CLIENT_REQUEST(0x02),
    MESSAGE_PRESET_CLIENT_MESSAGE(0x03);
}
