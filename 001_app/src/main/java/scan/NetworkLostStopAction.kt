/*
 * Runs on network loss: it logs at error level, then notifies the filter's stop callback if one is
 * set.
 */
package scan

import app.log5.DiscLog

class NetworkLostStopAction(private val strategy: ScanStopStrategyFilter) : () -> Unit {

    override fun invoke() {
        DiscLog.logErrorWithTag("ScanStopStrategyFilter", "Network lost, stop nsd scanning.")
        strategy.stopCallback?.onStop()
    }
}
