package pair2

/**
 * The message types of the out-of-band key exchange (FenbeDexGenerator, key-based type 64): ready,
 * negotiate progress, complete, client finish and server finish. The scheduler routes them to the
 * key-based phase.
 */
enum class AudioContract(val code: Byte) {
    MESSAGE_OOBK_READY(0x19),
    MESSAGE_OOBK_NEGOTIATE_PROGRESS(0x1A),
    MESSAGE_OOBK_COMPLETE(0x1B),
    MESSAGE_OOBK_CLIENT_FINISH(0x1C),
    MESSAGE_OOBK_SERVER_FINISH(0x1D);
}
