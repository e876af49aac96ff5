package nfc.strategy

/**
 * What a touch between devices does. The order is fixed: cards, insecure-link types and business
 * types are chosen by ordinal (0 SCREEN_CAST ... 6 GAME_INVITATION), and ActionMapper maps every
 * constant to the proto's ShareAction without an else branch.
 */
enum class ActionType {
    SCREEN_CAST,
    SHARE_FILE,
    SHARE_IMAGE,
    SCREEN_RELAY,
    DATA_RELAY,
    EMPTY_ACTION,
    GAME_INVITATION
}
