/*
 * Scores candidate P2P operating frequencies and decides whether two frequencies clash under a
 * channel lock mode. Candidates live in a map keyed by frequency. addGroupScore rewards the entry
 * on the group's connected station frequency, and updateRssiScore penalises a candidate once per
 * scanned access point. The per-category tallies on each Candidate fill only while the logger is
 * enabled.
 */
package p2pinfo

import logging.Logger2 as ServiceSmartNetworking
import app.logging2.ConnectionLog
import app.wifi.ScanInfo
import p2p.negotiation.P2pNegoParameter

class ChannelSelector() {
    /**
     * Keyed by centre frequency in MHz; insertion order is kept, so logCandidates prints keys in
     * the order candidates were added.
     */
    val candidates = LinkedHashMap<Int, Candidate>()
    val channelRanges : ArrayList<FreqRange> = ArrayList<FreqRange>()

    /**
     * Each range holds inclusive first and last centre frequencies 60 MHz apart, and no two ranges
     * overlap, so at most one range contains a given frequency.
     */
    init {
        channelRanges.add(FreqRange(5180,5240));
        channelRanges.add(FreqRange(5745,5805));
        channelRanges.add(FreqRange(5260,5320));
        channelRanges.add(FreqRange(5500,5560));
        channelRanges.add(FreqRange(5580,5640));
        channelRanges.add(FreqRange(5660,5720));
    }

    companion object {
        /**
         * The stronger the signal, the bigger the cut, with one more point when the access point
         * sits on the candidate's exact frequency. For example, a level of -50 gives 6, the same
         * frequency makes it 7, and score drops by 7. The whole deduction, including that extra
         * point, is logged under type 1.
         */
        fun updateRssiScore(scan: ScanInfo, candidate: Candidate) {
            var rssi = scan.level
            var score = when {
                rssi > -45 -> 10
                rssi > -55 -> 6
                rssi > -65 -> 3
                // Thresholds are strict: exactly -45 falls to the next band and scores 6, and -70
                // or below scores 0.
                rssi > -70 -> 1
                else -> 0
            }

            if (candidate.freq == scan.frequency) {
                score += 1
                if (ServiceSmartNetworking.isLoggerEnabled()) {
                    candidate.addScoreLog(7, -1)
                }
            }

            candidate.score -= score
            if (ServiceSmartNetworking.isLoggerEnabled()) {
                candidate.addScoreLog(1, -score)
            }
        }
    }

    fun isChannelConflicting(channelLockType: Byte, candidateFreq: Int, groupFreq: Int): Boolean {
        when (channelLockType) {
            // no lock: both frequencies have to be the same
            0.toByte() -> return candidateFreq == groupFreq
            // loose lock: the lower and upper 20 MHz edge of each range are checked separately
            1.toByte() -> {
                // These two objects are reused and overwritten for each outer range.
                var range1 = FreqRange()
                var range2 = FreqRange()
                var ranges :Array<FreqRange> = arrayOf(range1, range2)
                for(range in channelRanges){
                    range1.low = range.low
                    range1.high = range.low + 20
                    range2.high = range.high
                    range2.low = range.high - 20
                    for(range in ranges){
                        if(range.containsFreq(candidateFreq)){
                            if (range.containsFreq(groupFreq)) {
                                return true
                            }
                            break
                        }
                    }
                }

                return false ;
            }
            else -> {
                // Any lock value other than 0 or 1 is a conflict whenever both frequencies fall in
                // the same range, e.g. 5260 and 5320.
                for (range in channelRanges) {
                    if (range.containsFreq(candidateFreq) && range.containsFreq(groupFreq)) {
                        return true
                    }
                }

                return false
            }
        }
    }

    fun logCandidates(log: String) {
        ConnectionLog.logConnectionInfo("logCandidates " + log + ", logCandidates freqs: " + candidates.keys)
    }

    /**
     * The reward is 100, or 600 when isScc is set. With both DBS and band support, the reward plus
     * 200 goes to connectedScore instead of score, e.g. 800 for SCC. A zero frequency, one in
     * neither band, or one without a candidate changes nothing.
     */
    fun addGroupScore(group: P2pNegoParameter, isScc: Boolean) {
        val freq = group.connectedSTAFreq
        if (freq != 0 && (P2pUtils.is5GHzChannel(freq) || P2pUtils.is24GHzChannel(freq))) {
            val candidate: Candidate? = this.candidates.get(freq)
            if (candidate != null) {
                var score: Int = 100
                if (isScc) {
                    score = 600
                }
                if (group.supportsDbs() && group.supportsBands()) {
                    candidate.connectedScore += score + 200
                    candidate.addScoreLog(4, score + 200)
                } else {
                    candidate.score += score
                    candidate.addScoreLog(3, score)
                }
            }
        }
    }



    class FreqRange() {
        var low: Int = 0
        var high: Int = 0
        constructor(low: Int, high: Int) : this() {
            this.low = low;
            this.high = high;
        }
        /**
         * Both ends are inclusive.
         */
        fun containsFreq(freq: Int): Boolean {
            return freq <= high && low <= freq ;
        }
    }

    class Candidate {
        val freq: Int
        var maxBw: Byte = 0
        val band: Byte
        var connectedScore = 0
        var score5g: Int = 0
        var scoreOverlay: Int = 0
        var apNum: Int = 0
        var sccScore: Int = 0
        var sccBandScore: Int = 0
        var coexLteScore: Int = 0
        var coexBtScore: Int = 0
        var coexBt: Int = 0
        var sameChannelScore = 0
        var enabled: Boolean = true
        var score: Int = 0

        constructor(freq: Int, band: Byte, maxBw: Byte) {
            this.freq = freq
            this.band = band
            this.maxBw = maxBw
            // Band 1 starts with 50 points, logged as type 0.
            if (band == 1.toByte()) {
                this.score += 50
                this.addScoreLog(0, 50)
            }
        }

        /**
         * Only the tallies are updated, never score, and nothing happens while the logger is off.
         * Type 7 also counts one more access point on the same channel, and unknown types are
         * reported as errors.
         */
        fun addScoreLog(type: Int, value: Int) {
            if (ServiceSmartNetworking.isLoggerEnabled()) {
                when (type) {
                    0 -> score5g += value
                    1 -> scoreOverlay += value
                    2 -> sccScore += value
                    3 -> sccBandScore += value
                    4 -> coexLteScore += value
                    5 -> coexBtScore += value
                    6 -> coexBt += value
                    7 -> {
                        sameChannelScore += value
                        apNum++
                    }
                    else -> ConnectionLog.logConnectionError("addScoreLog, error case!")
                }
            }
        }

        public override fun toString(): String {
            var sb = StringBuilder()
            sb.append("\ncandidate freq " + this.freq + ",score = " + this.score +
                    ", maxBw= " + this.maxBw)
            sb.append("\nscore log: \n ")
            sb.append(" 5g : " + score5g).append(" ; ap overlay : " + scoreOverlay).append(" ; ap same channel : " + sameChannelScore + ", ap num ="
                    + apNum ).append(" ; bw : " + sccScore).append(" ; scc : " + sccBandScore).append(" ; scc only for same band: " + coexLteScore)
                    .append(" ; coexlte : " + coexBtScore).append(" ; coexBT :" + coexBt)
            return sb.toString()
        }
    }
}
