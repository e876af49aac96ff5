/*
 * Callback for entering Doze: it sets autoScanActive and, if a scan delegate exists, calls its
 * onScanStarted with DozeOn in the filter's coroutine scope.
 */
package app.scan.filter

import app.log5.DiscLog
import kotlinx.coroutines.launch

class DozeOnLambda(private val filter: ScanAutomaticFilter) : () -> Unit {
    override fun invoke() {
        DiscLog.logWarningWithTag("ScanAutomaticFilter", "Doze on, stop background scanning.")
        filter.autoScanActive = true
        val cb = filter.scanDelegate
        if (cb != null) {
            filter.scope.launch {
                cb.onScanStarted("DozeOn")
            }
        }
    }
}
