package mode

/**
 * The NFC technology an APDU exchange runs over, as the framework's nfc_type names it (0 Type A,
 * 1 Type F); any other value is UNKNOWN.
 */
enum class NfcType {
    UNKNOWN,
    TYPE_A,
    TYPE_F
}
