package nfc.share

/** Why a share request was turned down, as the reject params carry it (free text). */
enum class RejectReason(val value: String) {
    /** The touch met no share condition: nothing to share, relay or cast. */
    CONDITION_LIMIT("condition_limit"),
}
