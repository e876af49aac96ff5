package pair2

/**
 * How the two sides of a pairing confirm each other before keys are exchanged.
 */
enum class AuthMode {
    SKIP_AUTHENTICATION,
    PIN_AUTHENTICATION,
    PASSKEY_AUTHENTICATION,
    CUSTOMIZE_AUTHENTICATION
}
