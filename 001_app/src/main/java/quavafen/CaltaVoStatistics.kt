package quavafen

import caltavo.CaltaVoEvent
import java.util.concurrent.ConcurrentHashMap

/**
 * The figures of the fast pairing in progress, one set for the process: the events waiting to be
 * reported, keyed by device brand, and the times and result that the pairing steps record.
 * Times are wall-clock milliseconds, and 0 until set.
 */
object CaltaVoStatistics {
    val pairEvents = ConcurrentHashMap<String, CaltaVoEvent>()

    @Volatile
    var pairStartTime: Long = 0L

    @Volatile
    var fpPairStartTime: Long = 0L

    @Volatile
    var pairEndTime: Long = 0L

    /** 0 after a successful pairing, else the error code of the failed pairing step. */
    @Volatile
    var pairFailReason: Int = 0

    @Volatile
    var gattCostTime: Long = 0L

    @Volatile
    var gattConnectCostTime: Long = 0L

    @Volatile
    var gattDiscoveryCostTime: Long = 0L

    @Volatile
    var gattTRCostTime: Long = 0L
}
