package nfc.latch

import nfc.statistics.NfcStatisticsCounters

/**
 * Latency marks of an NFC pair.
 */
object LatchReporter {
    /** Marks the start of a pair: the time its statistics are counted from. */
    @JvmStatic
    fun reportLatch22StartCollect() {
        NfcStatisticsCounters.getInstance().startTimeMills = System.currentTimeMillis()
    }
}
