package nfc.share.contract

/**
 * Which side has its share data ready.
 */
enum class ReadyStatus(val code: Int) {
    LOCAL_READY(0),
    PEER_READY(1)
}
