package nfc.strategy

/** The side a device takes in an NFC pairing: the seeker starts it, the provider answers. */
enum class PairRole {
    SEEKER,
    PROVIDER
}
