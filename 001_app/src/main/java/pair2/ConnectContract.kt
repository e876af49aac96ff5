package pair2

/**
 * The message types of the initialization phase (PairInitializationImpl): the seeker's basic
 * information request and the provider's response.
 */
enum class ConnectContract(val code: Byte) {
    MESSAGE_INITIALIZATION_REQUEST(0x00),
    MESSAGE_INITIALIZATION_RESPONSE(0x01);
}
