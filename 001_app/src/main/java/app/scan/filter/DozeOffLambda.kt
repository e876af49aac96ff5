/*
 * Callback for leaving Doze: it clears autoScanActive and, when the feature check is off and a
 * delegate exists, launches a coroutine that signals the delegate, waits 100 ms, then resumes it.
 */
package app.scan.filter

import app.common.CommonHelper
import app.log5.DiscLog
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DozeOffLambda(private val filter: ScanAutomaticFilter) : () -> Unit {
    override fun invoke() {
        DiscLog.logWarningWithTag("ScanAutomaticFilter", "Doze off")
        filter.autoScanActive = false

        val cb = filter.scanDelegate
        if (!CommonHelper.isFeatureEnabled() && cb != null) {
            filter.scope.launch {
                cb.onScanStarted("DozeOff, try stop exist scan")
                delay(100)
                cb.resume()
            }
            DiscLog.logWarningWithTag("ScanAutomaticFilter", "Doze off, start scanning.")
        }
    }
}
