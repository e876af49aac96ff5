package pair2

/**
 * The outcome of the PIN, passkey or custom authentication step of a pairing.
 */
enum class AuthResult {
    SUCCESS,
    TIMEOUT,
    FAILURE
}
