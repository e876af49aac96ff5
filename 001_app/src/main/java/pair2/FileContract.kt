package pair2

/**
 * The message types of the authentication phase (PairAuthentication): the request 4 and the
 * provider's result 5.
 */
enum class FileContract(val code: Byte) {
    MESSAGE_AUTHENTICATION_REQUEST(0x04),
    MESSAGE_AUTHENTICATION_RESPONSE(0x05);
}
