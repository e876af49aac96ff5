package nfc.state

/**
 * Whether an NFC pair is waiting on the peer; a failed pair clears it.
 */
class WaitingFlag private constructor() {
    @Volatile
    var waiting = false

    companion object {
        @JvmStatic
        val instance = WaitingFlag()
    }
}
