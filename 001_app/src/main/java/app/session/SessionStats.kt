/*
 * Holds 24 counters, a timestamp list and a last-update time; the companion's sharedInstance is
 * delegated to CommonUtils.lazyInit, with SessionStatsFactory as builder.
 */
package app.session

import app.codec.CommonUtils

class SessionStats {
    var counters = IntArray(24)
    val timestamps = ArrayList<Long>()
    var lastUpdateTime: Long = 0

    companion object {
        val sharedInstance by CommonUtils.lazyInit(SessionStatsFactory)
    }

    object SessionStatsFactory : Function0<SessionStats> {
        override fun invoke(): SessionStats = SessionStats()
    }
}
