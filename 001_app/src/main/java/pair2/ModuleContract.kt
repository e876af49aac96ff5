package pair2

/**
 * The message type of the account-key phase (AccountKeyPairingImpl): the seeker's encrypted key.
 */
enum class ModuleContract(val code: Byte) {
    MESSAGE_ACCOUNT_KEY(0x20);
}
