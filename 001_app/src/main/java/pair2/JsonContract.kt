package pair2

/**
 * The message types of the KSC phase (KscPairingImpl): the seeker's request 0x0C and the
 * provider's reply 0x0D.
 */
enum class JsonContract(val code: Byte) {
    MESSAGE_KSC_REQUEST(0x0C),
    MESSAGE_KSC_REPLY(0x0D);
}
