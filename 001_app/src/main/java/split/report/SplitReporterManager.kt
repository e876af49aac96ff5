package split.report

import splitinfo.SplitInfo
import java.util.concurrent.atomic.AtomicReference

/** Receives the records the split loader reports: one split, or a list of them, by event name. */
interface SplitReporter {
    fun onReport(name: String, info: SplitInfo)
    fun onReportList(name: String, list: ArrayList<*>)
}

/** Holds the reporter that split records go to; while none is set, records are dropped. */
object SplitReporterManager {
    @JvmField
    val reporterRef = AtomicReference<SplitReporter?>(null)
}
