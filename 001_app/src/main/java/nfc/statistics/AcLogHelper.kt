package nfc.statistics

/**
 * The values of one NFC touch that uploadNfcTouchEvent reports; the touch flow fills them in and the
 * upload clears them. -1 means "not set".
 */
object AcLogHelper {
    var deviceType = -1
    var brand = -1
    var shareType = -1
    var accountState = -1
    var deviceSeed = ""
    var deviceRole = -1
    var isBothSender = -1
    var cardSenderResult = -1
    var cardReceiverResult = -1
    var touchResult = -1
    var touchStartTime = 0L
    var animationStartTime = 0L

    /** The channel the touch went over. */
    var channelState = -1
        private set

    fun setChannelState(state: Int) {
        channelState = state
    }
}
