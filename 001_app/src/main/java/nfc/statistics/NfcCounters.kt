package nfc.statistics

/**
 * The NFC core's numbered counters (1 to 6), which it increases, resets and reads by id.
 */
class NfcCounters private constructor() {
    @Volatile var counter1 = 0
    @Volatile var counter2 = 0
    @Volatile var counter3 = 0
    @Volatile var counter4 = 0
    @Volatile var counter5 = 0
    @Volatile var counter6 = 0

    companion object {
        private val instance = NfcCounters()

        @JvmStatic
        fun getInstance(): NfcCounters = instance
    }
}
