package card

/** The role of an NFC card: unknown, a reader, or an emulated (simulation) card. */
enum class CardType {
    UNKNOWN,
    READER,
    SIMULATION_CARD,
}
