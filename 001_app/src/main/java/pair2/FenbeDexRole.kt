package pair2

/**
 * The side a device takes in the FenbeDex key exchange.
 */
enum class FenbeDexRole {
    CLIENT,
    SERVER
}
