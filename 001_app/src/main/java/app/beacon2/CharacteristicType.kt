package app.beacon2

/**
 * The characteristic type byte that leads a beacon link service packet: 2 for a Taldenia contract
 * query, 3 for its reply (the bytes the query and reply strategies write).
 */
enum class CharacteristicType(val code: Byte) {
    CONTRACT_QUERY(2),
    CONTRACT_REPLY(3),
}
