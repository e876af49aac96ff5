package pair2

/**
 * The message types of the account key exchange (AccountKeyGenerator, key-based type 8): 33 and
 * 34. The scheduler routes them to the key-based phase.
 */
enum class MediaContract(val code: Byte) {
    MESSAGE_ACCOUNT_KEY_CLIENT(0x21),
    MESSAGE_ACCOUNT_KEY_SERVER(0x22);
}
