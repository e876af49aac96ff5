/*
 * Holds the mutable counters, loss percentage and round-trip times of one ping run, all starting
 * at zero or null until set.
 */
package ping

class PingResult {

    var result: String? = null

    var host: String? = null

    var sent: Int = 0

    var dropped: Int = 0

    var total: Int = 0

    var lossPercent: Int = 0

    var rttMax: Float = 0f

    var rttMin: Float = 0f

    var rttAvg: Float = 0f

    var rttDev: Float = 0f

    var realPayload: Int = 0
    
    companion object {
        /**
         * Keeps only ASCII digits and dots, in their order, so "-12.5 ms" gives "12.5", and null
         * or empty input gives an empty string.
         */
        fun keepDigitsAndDots(input: String?): String {
            if (input.isNullOrEmpty()) return ""
            return buildString {
                for (c in input) {
                    if (c in '0'..'9' || c == '.') {
                        append(c)
                    }
                }
            }
    }
    }

    override fun toString(): String {
        return "PingResult(rresult=$result, host=$host, mSent=$sent, mDropped=$dropped, " +
                "mTotal=$total, mLossPercent=$lossPercent, rttMax=$rttMax, rttMin=$rttMin, " +
                "rttAvg=$rttAvg, rttDev=$rttDev, realPayload=$realPayload)"
    }
}
