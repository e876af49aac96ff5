package nfc.statistics

/**
 * The switch states and counts that NFC pairing keeps in memory for its statistics; the daily
 * counts themselves go through the statistics reporter.
 */
class NfcStatisticsCounters private constructor() {
    /** 2 when the switch is on, 0 when off. */
    @Volatile var btSwitchState = 0
    @Volatile var wifiSwitchState = 0
    @Volatile var selfBtSwitchCloseCount = 0

    /**
     * Pairing outcomes: failures, whether the last failure was the user's doing (cancel or
     * reject: 1, else 0), and successes.
     */
    @Volatile var failureCount = 0
    @Volatile var userCancelFlag = 0
    @Volatile var pairSuccessCount = 0

    /** BT accessory connect attempts by the seeker, and those that succeeded. */
    @Volatile var connectCount = 0
    @Volatile var successCount = 0

    /** When the current NFC share started (ms since the epoch). */
    @Volatile var startTimeMills = 0L

    companion object {
        private val instance = NfcStatisticsCounters()

        @JvmStatic
        fun getInstance(): NfcStatisticsCounters = instance
    }
}
