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

    companion object {
        private val instance = NfcStatisticsCounters()

        @JvmStatic
        fun getInstance(): NfcStatisticsCounters = instance
    }
}
