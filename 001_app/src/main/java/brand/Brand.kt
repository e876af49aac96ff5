package brand

/**
 * Maker of the device that an NFC touch found: OPLUS for the program's own devices, APPLE for the
 * iOS tag, UNKNOWN when the touch gave no brand (a keyboard).
 */
enum class Brand {
    OPLUS,
    APPLE,
    UNKNOWN,
}
